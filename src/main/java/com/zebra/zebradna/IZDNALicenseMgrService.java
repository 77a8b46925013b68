/*
 * Defines a Binder interface for requesting entitlements with a Bundle and for registering or
 * deregistering for entitlement-change notifications, with the service-side Stub and the
 * client-side Proxy. Proxy writes an interface token and arguments into a Parcel, sends it with
 * transaction codes 1 to 3, then reads an exception status and the result; Stub.onTransact does
 * the reverse, checking the token, dispatching to the abstract methods and writing status then
 * result. A Bundle travels as an int presence flag followed by its contents, and a boolean as int
 * 1 or 0. When transact returns false and a fallback was set through setDefaultImpl, Proxy hands
 * the call to that fallback.
 */
package com.zebra.zebradna;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.core.CharCodec;
import app.core.ClientKeyProvider;
import core.CodePointReader;
import app.core.ConfigKeyProvider;
import app.core.EventTextDecoder;
import app.core.IntKeySource;
import app.core.JsonKeyDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.KeyOffsetSource;
import app.core.RoomKeyProvider;
import app.core.SeedKeyA;
import app.core.SeedKeyE;

public interface IZDNALicenseMgrService extends IInterface {
    Bundle GetEntitlement(Bundle bundle) throws RemoteException;

    boolean deregisterEntitlementChangeNotification() throws RemoteException;

    boolean registerForEntitlementChange() throws RemoteException;

    /**
     * Answers every call with null or false and contacts no service.
     */
    public static class Default implements IZDNALicenseMgrService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle GetEntitlement(Bundle bundleRequest) throws RemoteException {
            return null;
        }

        @Override
        public boolean registerForEntitlementChange() throws RemoteException {
            return false;
        }

        @Override
        public boolean deregisterEntitlementChangeNotification() throws RemoteException {
            return false;
        }
    }

    public static abstract class Stub extends Binder implements IZDNALicenseMgrService {
        /**
         * Proxy sends these codes and onTransact matches them, so changing one side alone breaks
         * every call that uses it.
         */
        public static final int TRANSACTION_GetEntitlement = 1;
        public static final int TRANSACTION_deregisterEntitlementChangeNotification = 3;
        public static final int TRANSACTION_registerForEntitlementChange = 2;
        public static final String DESCRIPTOR;

        /**
         * The computed string is registered with attachInterface so that queryLocalInterface with
         * the same string returns this object.
         */
        public Stub() {
            short shift = (short) (KeyOffsetSource.getOffset() ^ 0x7e83);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            // Shift each code point by the runtime-derived key
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Each code point drops by twice the shift plus its index: with shift 4, index 0
                // gives code - 8 and index 1 gives code - 9.
                codes[index] = codec.fromCode(codec.toCode(codePoint) - (shift + shift + index));
                index++;
            }
            attachInterface(this, new String(codes, 0, index));
        }

        static {
            // DESCRIPTOR is computed once at class load; onTransact and the Proxy methods compute
            // their own token strings instead of reading it.
            int descriptorKey = IntKeySource.cachedSeed() ^ (0x72eab0f8 ^ 0xd2064112);
            short shift = (short) (SeedKeyA.getKey() ^ descriptorKey);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Each code point rises by three times the shift plus its index: shift 2 at index
                // 1 gives code + 7.
                codes[index] = codec.fromCode(shift + shift + shift + index + codec.toCode(codePoint));
                index++;
            }
            DESCRIPTOR = new String(codes, 0, index);
        }

        /**
         * Returns null for a null binder, the in-process object when queryLocalInterface yields an
         * IZDNALicenseMgrService, and otherwise a new Proxy on each call.
         */
        public static IZDNALicenseMgrService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(EventTextDecoder.decodeAction("", (short) (ClientKeyProvider.getKey() ^ 0x231f)));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IZDNALicenseMgrService)) {
                return new Proxy(iBinder);
            }
            return (IZDNALicenseMgrService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This local DESCRIPTOR shadows the static field and is recomputed on every
            // transaction.
            String DESCRIPTOR = JsonKeyDecoder.decodeDescriptor("", (short) (IntKeySource.cachedSeed() ^ 0xffffb752));
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_GetEntitlement) {
                data.enforceInterface(DESCRIPTOR);
                // A nonzero leading int means a Bundle follows and is read through Bundle.CREATOR;
                // zero yields a null argument, matching what Proxy.GetEntitlement writes.
                Bundle _arg0 = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                Bundle _result = GetEntitlement(_arg0);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    // The flags argument is TRANSACTION_GetEntitlement, so the value 1 is passed
                    // to writeToParcel; the preceding int 1 marks the Bundle present, while the
                    // int 0 in the else branch makes Proxy return null.
                    _result.writeToParcel(reply, Stub.TRANSACTION_GetEntitlement);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == TRANSACTION_registerForEntitlementChange) {
                data.enforceInterface(DESCRIPTOR);
                boolean _result2 = registerForEntitlementChange();
                reply.writeNoException();
                // true is written as TRANSACTION_GetEntitlement, i.e. 1, and false as 0; Proxy
                // treats any nonzero int as true.
                reply.writeInt(_result2 ? Stub.TRANSACTION_GetEntitlement : 0);
                return true;
            } else if (code == TRANSACTION_deregisterEntitlementChangeNotification) {
                data.enforceInterface(DESCRIPTOR);
                boolean _result3 = deregisterEntitlementChangeNotification();
                reply.writeNoException();
                reply.writeInt(_result3 ? Stub.TRANSACTION_GetEntitlement : 0);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The stored fallback is checked first, so a second call throws IllegalStateException with
         * the computed message whatever impl is; with no fallback stored, a null impl returns
         * false and a non-null one is stored.
         */
        public static boolean setDefaultImpl(IZDNALicenseMgrService impl) {
            if (Proxy.sDefaultImpl != null) {
                short shift = (short) (SeedKeyE.getKey() ^ 0xffffd002);
                short offset = (short) (SeedKeyE.getKey() ^ 0xffffd5ef);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                // Shift each code point by the runtime-derived key
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    // With shift 10 and offset 3, the code point at index 2 becomes code + 10 + 2
                    // - 3 = code + 9.
                    codes[index] = codec.fromCode(shift + index + codec.toCode(codePoint) - offset);
                    index++;
                }
                String message = new String(codes, 0, index);
                throw new IllegalStateException(message);
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IZDNALicenseMgrService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client side of the interface: each call is marshalled into a Parcel and sent to mRemote;
         * sDefaultImpl is static, so one fallback serves every Proxy and is read through
         * Stub.getDefaultImpl.
         */
        public static class Proxy implements IZDNALicenseMgrService {
            public static IZDNALicenseMgrService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns a token that subtracts shift plus index and then offset from each code
             * point; the calls below build their own tokens and do not call this method.
             */
            public String getInterfaceDescriptor() {
                short shift = (short) (RoomKeyProvider.getKey() ^ 0x206d);
                short offset = (short) (RoomKeyProvider.getKey() ^ 0x1b12);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                // Shift each code point by the runtime-derived key
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.fromCode(codec.toCode(codePoint) - (shift + index) - offset);
                    index++;
                }
                return new String(codes, 0, index);
            }

            @Override
            public Bundle GetEntitlement(Bundle bundleRequest) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, so they are
                // released on a normal return, on an exception and after handing the call to the
                // fallback.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String DESCRIPTOR = JsonKeyDecoderAlt.decodeForward("", (short) (ConfigKeyProvider.getSeed() ^ 0x5d), (short) (ConfigKeyProvider.getSeed() ^ 0x25be));
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundleRequest != null) {
                        _data.writeInt(1);
                        bundleRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The reply is read when transact reports the code was handled, and also when
                    // it reports otherwise but no fallback is set; only a false transact with a
                    // fallback present sends the original Bundle to the fallback.
                    if (mRemote.transact(TRANSACTION_GetEntitlement, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // readException rethrows an exception the service wrote; otherwise a zero
                        // int yields null and a nonzero int is followed by the Bundle.
                        return _reply.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(_reply) : null;
                    }
                    return Stub.getDefaultImpl().GetEntitlement(bundleRequest);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerForEntitlementChange() throws RemoteException {
                // result starts true and is cleared only on a zero reply int, so any nonzero reply
                // counts as true.
                boolean result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String DESCRIPTOR = JsonKeyDecoderAlt.decodeReverseKeyed("", (short) (RoomKeyProvider.getKey() ^ 0x6fa5), (short) (RoomKeyProvider.getKey() ^ 0xf98));
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_registerForEntitlementChange, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    // Reached only when transact returned false and a fallback is set; its answer
                    // is returned unchanged.
                    return Stub.getDefaultImpl().registerForEntitlementChange();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean deregisterEntitlementChangeNotification() throws RemoteException {
                // Follows the same pattern as registerForEntitlementChange: true unless the
                // service replies with int 0.
                boolean result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String DESCRIPTOR = JsonKeyDecoder.decodeId("", (short) (SeedKeyA.getKey() ^ 0x1816));
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (mRemote.transact(Stub.TRANSACTION_deregisterEntitlementChangeNotification, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    // The fallback's answer is returned as is, after the finally block recycles
                    // both Parcels.
                    return Stub.getDefaultImpl().deregisterEntitlementChangeNotification();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
