/*
 * Marshals each IZebraPrivAPI call into a binder transaction on the remote object: each method
 * hands call() a transaction code, a writer that lays its arguments into the request parcel and a
 * reader that pulls the result out of the reply. call() owns both parcels for the length of one
 * transaction, writes the interface token first so the receiving stub can check it, and rethrows
 * any exception the remote side reported before the result is read.
 */
package app.core;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.symbol.mxmf.proxyframework.IZebraPrivAPI;

/**
 * The client side of {@link IZebraPrivAPI} across a binder, as AIDL lays it out.
 */
public class ZebraPrivAPIProxy implements IZebraPrivAPI {
    public static IZebraPrivAPI defaultImpl;

    private final IBinder remote;

    public ZebraPrivAPIProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private interface Writer {
        void write(Parcel data);
    }

    private interface Reader<T> {
        T read(Parcel reply);
    }

    /**
     * Both parcels are recycled in finally, so they go back to the pool even when transact or
     * readException throws; the reader must finish with reply before call returns, since its
     * contents are gone afterwards. Flag 0 makes this a two-way call that blocks until the reply
     * arrives.
     */
    private <T> T call(int code, Writer writer, Reader<T> reader) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IZebraPrivAPI.Stub.DESCRIPTOR);
            writer.write(data);
            remote.transact(code, data, reply, 0);
            // readException must come before the reader: it consumes the status header the stub
            // writes first and throws if the remote side reported an exception, so the reader
            // starts at the result.
            reply.readException();
            return reader.read(reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String readSettingsPreference(String key) throws RemoteException {
        return call(Stub.TRANSACTION_readSettingsPreference, data -> data.writeString(key), Parcel::readString);
    }

    @Override
    public String readSystemProperty(String key, String defaultVal) throws RemoteException {
        return call(Stub.TRANSACTION_readSystemProperty, data -> {
            data.writeString(key);
            data.writeString(defaultVal);
        }, Parcel::readString);
    }

    @Override
    public void dispatchKeyEvents(KeyEvent[] events) throws RemoteException {
        call(Stub.TRANSACTION_dispatchKeyEvents, data -> data.writeTypedArray(events, 0), reply -> null);
    }

    @Override
    public int writeEvent(int tag, Bundle bundle) throws RemoteException {
        return call(Stub.TRANSACTION_writeEvent, data -> {
            data.writeInt(tag);
            // A leading int marks presence, 1 followed by the bundle's contents or 0 alone for
            // null, so the receiving side can rebuild null without reading further.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }, Parcel::readInt);
    }

    @Override
    public int writeEventStr(int tag, String str) throws RemoteException {
        return call(Stub.TRANSACTION_writeEventStr, data -> {
            data.writeInt(tag);
            data.writeString(str);
        }, Parcel::readInt);
    }

    @Override
    public String getBluetoothAddress() throws RemoteException {
        // No arguments, so the writer adds nothing after the interface token.
        return call(Stub.TRANSACTION_getBluetoothAddress, data -> { }, Parcel::readString);
    }

    @Override
    public ComponentName getForegroundActivity() throws RemoteException {
        // The reply mirrors that presence flag: a nonzero int means a ComponentName follows, zero
        // means the remote side returned null.
        return call(Stub.TRANSACTION_getForegroundActivity, data -> { },
                reply -> reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(reply) : null);
    }

    @Override
    public void enableDisableApp(String packagename, boolean disabled) throws RemoteException {
        call(Stub.TRANSACTION_enableDisableApp, data -> {
            data.writeString(packagename);
            // The boolean travels as an int, true as 1 and false as 0.
            data.writeInt(disabled ? 1 : 0);
        }, reply -> null);
    }

    @Override
    public int getAppCurrentState(String packagename) throws RemoteException {
        return call(Stub.TRANSACTION_getAppCurrentState, data -> data.writeString(packagename), Parcel::readInt);
    }

    @Override
    public byte[] getUnlockedPfx(byte[] pfx, String password) throws RemoteException {
        return call(Stub.TRANSACTION_getUnlockedPfx, data -> {
            data.writeByteArray(pfx);
            data.writeString(password);
        }, Parcel::createByteArray);
    }

    @Override
    public String getDeviceID(String key) throws RemoteException {
        return call(Stub.TRANSACTION_getDeviceID, data -> data.writeString(key), Parcel::readString);
    }

    @Override
    public boolean isLoggingEnabled() throws RemoteException {
        // Booleans come back as ints; any nonzero value is read as true.
        return call(Stub.TRANSACTION_isLoggingEnabled, data -> { }, reply -> reply.readInt() != 0);
    }

    @Override
    public boolean setSettingsValue(String name, String value) throws RemoteException {
        return call(Stub.TRANSACTION_setSettingsValue, data -> {
            data.writeString(name);
            data.writeString(value);
        }, reply -> reply.readInt() != 0);
    }

    @Override
    public boolean skipSUWScreen() throws RemoteException {
        return call(Stub.TRANSACTION_skipSUWScreen, data -> { }, reply -> reply.readInt() != 0);
    }
}
