/*
 * Client-side binder proxy for a trusted web activity callback. onExtraCallback writes the
 * interface token, the callback name and an optional bundle into a parcel and sends transaction
 * code 2 to the remote binder. If the remote does not handle the code and the Stub has a default
 * implementation, the call goes to that implementation. Otherwise any exception recorded in the
 * reply is rethrown. Both parcels are recycled in finally.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.trusted.ITrustedWebActivityCallback;

public class TrustedWebActivityCallbackProxy implements ITrustedWebActivityCallback {
    /**
     * Static slot for a fallback implementation; onExtraCallback reads Stub.getDefaultImpl, not
     * this field.
     */
    public static ITrustedWebActivityCallback defaultImpl;
    public IBinder remote;

    public TrustedWebActivityCallbackProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getDescriptor() {
        return EventTextDecoder.decodeText("", (short) (KeySourceF.key() ^ 0x1e4c));
    }

    @Override
    public void onExtraCallback(String callbackName, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // the interface descriptor is decoded at run time
        short key1 = (short) (ConfigKeyProvider.getSeed() ^ 0x13f4);
        short key2 = (short) (ConfigKeyProvider.getSeed() ^ 0x3253);
        int[] codePoints = new int["".length()];
        CharCursor cursor = new CharCursor("");
        int count = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int decoded = codec.decode(codePoint);
            short[] keys = KeyTable.keys;
            // Because + binds tighter than ^, the key is keys[count mod length] XOR (2*key1 +
            // count*key2), and the decoded value is added to it.
            codePoints[count] = codec.encode((keys[count % keys.length] ^ key1 + key1 + count * key2) + decoded);
            count++;
        }
        String descriptor = new String(codePoints, 0, count);
        try {
            data.writeInterfaceToken(descriptor);
            data.writeString(callbackName);
            // A leading 1 or 0 tells the receiver whether a bundle follows, so a null bundle is
            // sent as the 0 flag alone.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // transact returns false when the remote did not handle the code. readException
            // rethrows an exception the remote wrote into the reply.
            if (this.remote.transact(2, data, reply, 0) || ITrustedWebActivityCallback.Stub.getDefaultImpl() == null) {
                reply.readException();
            } else {
                ITrustedWebActivityCallback.Stub.getDefaultImpl().onExtraCallback(callbackName, bundle);
            }
        } finally {
            // Recycling in finally returns both parcels even when writing or the transaction
            // throws.
            reply.recycle();
            data.recycle();
        }
    }
}
