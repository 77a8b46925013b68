package com.symbol.mxmf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

import core.MxFrameworkProxy;
import app.core.JsonKeyDecoder;
import app.core.DisplayKeyProvider;
import app.core.RoomKeyProvider;
import app.core.CharCodec;
import app.core.EventTextDecoder;
import core.CodePointReader;
import core.KeyTable;
import app.core.ConfigKeyProvider;
import app.core.KeyOffsetSource;

public interface IMxFrameworkService extends IInterface {
    String getValue(String sKey) throws RemoteException;

    String processXML(String sRequest) throws RemoteException;

    String processXmlRequest(String sRequest, Map mapExtra) throws RemoteException;

    abstract class Stub extends Binder implements IMxFrameworkService {
        public static final int TRANSACTION_processXML = 1;
        public static final int TRANSACTION_processXmlRequest = 2;
        public static final int TRANSACTION_getValue = 3;
        public static final String DESCRIPTOR;

        static {
            DESCRIPTOR = EventTextDecoder.decode("",
                    (short) (RoomKeyProvider.get() ^ (0x5683d47 ^ 0x5683c76)));
        }

        public Stub() {
            // Decode the interface descriptor.
            short base = (short) (DisplayKeyProvider.get() ^ 0x5ade);
            short step = (short) (DisplayKeyProvider.get() ^ 0x596e);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int i = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.of(codePoint);
                int value = codec.toValue(codePoint);
                short[] keys = KeyTable.keys;
                codes[i] = codec.fromValue((keys[i % keys.length] ^ base + base + i * step) + value);
                i++;
            }
            attachInterface(this, new String(codes, 0, i));
        }

        public static IMxFrameworkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(JsonKeyDecoder.decode("",
                    (short) (KeyOffsetSource.get() ^ 0x3e93)));
            if (iin != null && iin instanceof IMxFrameworkService) {
                return (IMxFrameworkService) iin;
            }
            return new MxFrameworkProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Decode the interface descriptor.
            short base = (short) (RoomKeyProvider.get() ^ 0x1aa3);
            short step = (short) (RoomKeyProvider.get() ^ 0x5fe7);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int i = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.of(codePoint);
                codes[i] = codec.fromValue((i * step ^ base) + codec.toValue(codePoint));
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
                    String value = getValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(value);
                    return true;
                }
                data.enforceInterface(descriptor);
                String result = processXmlRequest(data.readString(), data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            data.enforceInterface(descriptor);
            String result = processXML(data.readString());
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        public static boolean setDefaultImpl(IMxFrameworkService impl) {
            if (MxFrameworkProxy.defaultImpl == null) {
                if (impl != null) {
                    MxFrameworkProxy.defaultImpl = impl;
                    return true;
                }
                return false;
            }
            // Decode the error message.
            short base = (short) (ConfigKeyProvider.get() ^ 0x238);
            short offset = (short) (ConfigKeyProvider.get() ^ 0x5ea8);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int i = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.of(codePoint);
                codes[i] = codec.fromValue(codec.toValue(codePoint) - (base + i) + offset);
                i++;
            }
            String message = new String(codes, 0, i);
            throw new IllegalStateException(message);
        }

        public static IMxFrameworkService getDefaultImpl() {
            return MxFrameworkProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class Default implements IMxFrameworkService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getValue(String sKey) throws RemoteException {
            return null;
        }

        @Override
        public String processXML(String sRequest) throws RemoteException {
            return null;
        }

        @Override
        public String processXmlRequest(String sRequest, Map mapExtra) throws RemoteException {
            return null;
        }
    }
}
