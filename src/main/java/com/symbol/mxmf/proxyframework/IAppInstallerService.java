package com.symbol.mxmf.proxyframework;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.core.DisplayKeyProvider;
import app.core.RoomKeyProvider;
import app.core.CharCodec;
import app.core.EventTextDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.DimensionTextDecoder;
import core.CodePointReader;
import app.core.ConfigKeyProvider;
import app.core.SeedKeyA;
import app.core.SeedKeyE;
import core.AppInstallerProxy;

public interface IAppInstallerService extends IInterface {
    boolean deleteApplicationCacheFiles(String packageName) throws RemoteException;

    String deletePackage(String packageName, int flags) throws RemoteException;

    String installPackage(Uri packageURI, int flags, String installerPackageName) throws RemoteException;

    abstract class Stub extends Binder implements IAppInstallerService {
        public static final int TRANSACTION_installPackage = 1;
        public static final int TRANSACTION_deletePackage = 2;
        public static final int TRANSACTION_deleteApplicationCacheFiles = 3;
        public static final String DESCRIPTOR;

        static {
            int key = ConfigKeyProvider.get() ^ (0x70a46025 ^ 0x68b6a11c);
            DESCRIPTOR = JsonKeyDecoderAlt.decodeWithKeys("",
                    (short) (SeedKeyE.get() ^ key), (short) (SeedKeyE.get() ^ (0x323017da ^ 0xcdcfc03f)));
        }

        public Stub() {
            attachInterface(this,
                    DimensionTextDecoder.decode("",
                    (short) (RoomKeyProvider.get() ^ 0x18cf)));
        }

        public static IAppInstallerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(JsonKeyDecoderAlt.decode("",
                    (short) (DisplayKeyProvider.get() ^ 0x3899)));
            if (iin != null && iin instanceof IAppInstallerService) {
                return (IAppInstallerService) iin;
            }
            return new AppInstallerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Decode the interface descriptor.
            short base = (short) (DisplayKeyProvider.get() ^ 0x615c);
            short offset = (short) (DisplayKeyProvider.get() ^ 0x6cbf);
            int[] codes = new int[""
                    .length()];
            CodePointReader reader = new CodePointReader("");
            int i = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.of(codePoint);
                codes[i] = codec.fromValue(base + i + codec.toValue(codePoint) - offset);
                i++;
            }
            String descriptor = new String(codes, 0, i);
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 1598968902) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(descriptor);
                        return true;
                    }
                    data.enforceInterface(descriptor);
                    int deleteApplicationCacheFiles = deleteApplicationCacheFiles(data.readString()) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(deleteApplicationCacheFiles);
                    return true;
                }
                data.enforceInterface(descriptor);
                String result = deletePackage(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            data.enforceInterface(descriptor);
            String result = installPackage(data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null, data.readInt(),
                    data.readString());
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        public static boolean setDefaultImpl(IAppInstallerService impl) {
            if (AppInstallerProxy.defaultImpl != null) {
                throw new IllegalStateException(EventTextDecoder.decodeMessage("",
                        (short) (SeedKeyA.get() ^ 0x4727)));
            }
            if (impl != null) {
                AppInstallerProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAppInstallerService getDefaultImpl() {
            return AppInstallerProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Default implements IAppInstallerService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean deleteApplicationCacheFiles(String packageName) throws RemoteException {
            return false;
        }

        @Override
        public String deletePackage(String packageName, int flags) throws RemoteException {
            return null;
        }

        @Override
        public String installPackage(Uri packageURI, int flags, String installerPackageName) throws RemoteException {
            return null;
        }
    }
}
