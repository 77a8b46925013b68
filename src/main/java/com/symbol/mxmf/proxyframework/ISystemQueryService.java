package com.symbol.mxmf.proxyframework;

import android.content.pm.ShortcutInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.core.JsonKeyDecoder;
import core.SystemQueryProxy;
import app.core.ClientKeyProvider;
import app.core.IntKeySource;
import app.core.RoomKeyProvider;
import app.core.EventTextDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.DimensionTextDecoder;
import app.core.ConfigKeyProvider;

public interface ISystemQueryService extends IInterface {
    String queryLauncherAppMethods(ShortcutInfo shortcutInfo, int density, String json) throws RemoteException;

    String queryPackageManager(String json) throws RemoteException;

    List queryPackageManagerListMethods(String json) throws RemoteException;

    abstract class Stub extends Binder implements ISystemQueryService {
        public static final int TRANSACTION_queryPackageManager = 1;
        public static final int TRANSACTION_queryPackageManagerListMethods = 2;
        public static final int TRANSACTION_queryLauncherAppMethods = 3;
        public static final String DESCRIPTOR;

        static {
            int key = IntKeySource.get() ^ (0xa1bf650 ^ 0xaaf70794);
            DESCRIPTOR = EventTextDecoder.decode("", (short) (RoomKeyProvider.get() ^ key));
        }

        public Stub() {
            attachInterface(this,
                    JsonKeyDecoderAlt.decodeWithKeyPair("",
                    (short) (IntKeySource.get() ^ 0xffffa584), (short) (IntKeySource.get() ^ 0xfffff98f)));
        }

        public static ISystemQueryService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(JsonKeyDecoder.decode("",
                    (short) (ConfigKeyProvider.get() ^ 0x7404)));
            if (iin != null && iin instanceof ISystemQueryService) {
                return (ISystemQueryService) iin;
            }
            return new SystemQueryProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DimensionTextDecoder.decodeWithKeys("",
                    (short) (ClientKeyProvider.get() ^ 0x50c5), (short) (ClientKeyProvider.get() ^ 0x1ae3));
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
                    String result = queryLauncherAppMethods(data.readInt() != 0
                            ? ShortcutInfo.CREATOR.createFromParcel(data) : null, data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                data.enforceInterface(descriptor);
                List list = queryPackageManagerListMethods(data.readString());
                reply.writeNoException();
                reply.writeList(list);
                return true;
            }
            data.enforceInterface(descriptor);
            String result = queryPackageManager(data.readString());
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        public static boolean setDefaultImpl(ISystemQueryService impl) {
            if (SystemQueryProxy.defaultImpl != null) {
                throw new IllegalStateException(DimensionTextDecoder.decodeWithKeyPair("",
                        (short) (ConfigKeyProvider.get() ^ 0x2fad), (short) (ConfigKeyProvider.get() ^ 0x74fd)));
            }
            if (impl != null) {
                SystemQueryProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISystemQueryService getDefaultImpl() {
            return SystemQueryProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Default implements ISystemQueryService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String queryLauncherAppMethods(ShortcutInfo shortcutInfo, int density, String json)
                throws RemoteException {
            return null;
        }

        @Override
        public String queryPackageManager(String json) throws RemoteException {
            return null;
        }

        @Override
        public List queryPackageManagerListMethods(String json) throws RemoteException {
            return null;
        }
    }
}
