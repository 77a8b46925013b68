/*
 * Defines a Binder interface with one call, processZVARequest, which takes a request string and
 * returns a response string. Stub is the service-side base: its constructor registers it with
 * attachInterface under a token string computed there. onTransact reads the string argument from
 * the incoming Parcel, passes it to the subclass's processZVARequest and writes back the result.
 * asInterface gives a caller either the in-process object or a ZvaProxy wrapping the remote
 * binder. A process-wide fallback implementation lives in ZvaProxy.sDefaultImpl and can be set
 * once.
 */
package com.zebra.valueadd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.core.CharCodec;
import app.core.ClientKeyProvider;
import core.CodePointReader;
import app.core.DimensionTextDecoder;
import app.core.DisplayKeyProvider;
import app.core.JsonKeyDecoderAlt;
import core.KeyTable;
import app.core.RoomKeyProvider;
import app.core.SeedKeyA;
import core.ZvaProxy;

public interface IZVAService extends IInterface {
    String processZVARequest(String str) throws RemoteException;

    /**
     * Answers every request with null and reports no binder, so it can stand in wherever an
     * IZVAService is required.
     */
    public static class Default implements IZVAService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String processZVARequest(String zvaInputRequest) throws RemoteException {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IZVAService {
        public static final String DESCRIPTOR;
        /**
         * Callers send this code and onTransact matches it, so both sides must keep the same
         * value.
         */
        public static final int TRANSACTION_processZVARequest = 1;

        /**
         * Passing the computed string to attachInterface lets queryLocalInterface on this binder
         * return this object when asked with the same string.
         */
        public Stub() {
            short shift = (short) (SeedKeyA.getKey() ^ 0x463);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            // Shift each code point by the key table entry and the runtime-derived key
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int code = codec.toCode(codePoint);
                short[] table = KeyTable.table;
                // Because + binds tighter than ^, the table entry is XORed with (2*shift + index)
                // and the code point is then added; e.g. table entry 5, shift 1 and index 0 give
                // (5 ^ 2) + code = 7 + code.
                codes[index] = codec.fromCode((table[index % table.length] ^ shift + shift + index) + code);
                index++;
            }
            attachInterface(this, new String(codes, 0, index));
        }

        static {
            DESCRIPTOR = JsonKeyDecoderAlt.decodeWithKeyTable("",
                    (short) (SeedKeyA.getKey() ^ (0x521b20e0 ^ 0x3860bec4 ^ 0x6a7ba00a)),
                    (short) (SeedKeyA.getKey() ^ (0x6d45999b ^ 0x37712381 ^ 0x5a34b2fc)));
        }

        /**
         * Returns null for a null binder, the local IZVAService when the binder answers the
         * computed string from this process, and otherwise a new ZvaProxy around the binder.
         */
        public static IZVAService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            short shift = (short) (RoomKeyProvider.getKey() ^ 0x58e4);
            short offset = (short) (RoomKeyProvider.getKey() ^ 0x11cd);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            // Shift each code point by the runtime-derived key
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // With shift 3 and offset 1, the code point at index 2 becomes code - (3 + 2) + 1
                // = code - 4.
                codes[index] = codec.fromCode(codec.toCode(codePoint) - (shift + index) + offset);
                index++;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(new String(codes, 0, index));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IZVAService)) {
                return new ZvaProxy(iBinder);
            }
            return (IZVAService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This local DESCRIPTOR is computed on every call and shadows the static field within
            // this method.
            String DESCRIPTOR = DimensionTextDecoder.decodeText("", (short) (DisplayKeyProvider.getKey() ^ 0x7874), (short) (DisplayKeyProvider.getKey() ^ 0x11d5));
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_processZVARequest) {
                // enforceInterface rejects the call when the caller's interface token differs,
                // before the argument is read.
                data.enforceInterface(DESCRIPTOR);
                String _result = processZVARequest(data.readString());
                // The status is written before the result so that the calling side's readException
                // finds it before reading the string.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Returns false and stores nothing for a null impl, stores a non-null impl and returns
         * true, and throws IllegalStateException once a fallback is already stored, even for the
         * same object.
         */
        public static boolean setDefaultImpl(IZVAService impl) {
            if (ZvaProxy.sDefaultImpl == null) {
                if (impl == null) {
                    return false;
                }
                ZvaProxy.sDefaultImpl = impl;
                return true;
            }
            throw new IllegalStateException(DimensionTextDecoder.decodeMessage("", (short) (ClientKeyProvider.getKey() ^ 0x1022), (short) (ClientKeyProvider.getKey() ^ 0x6f52)));
        }

        public static IZVAService getDefaultImpl() {
            return ZvaProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
