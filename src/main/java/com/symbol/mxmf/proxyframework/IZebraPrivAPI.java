/*
 * Defines a Binder interface whose Stub turns incoming transaction codes into calls on the
 * abstract methods and writes each result back into the reply parcel, while Default answers every
 * call with null, zero, false or nothing. asInterface hands callers either the object registered
 * in this process under a descriptor string or a ZebraPrivAPIProxy wrapped around the remote
 * binder. A process-wide fallback implementation lives in ZebraPrivAPIProxy.defaultImpl and can be
 * installed once through setDefaultImpl. Each descriptor string is built at run time by walking a
 * literal's code points and shifting each one by an amount derived from a key provider.
 */
package com.symbol.mxmf.proxyframework;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

import app.core.ClientKeyProvider;
import core.CodePointReader;
import app.core.CharCodec;
import app.core.ConfigKeyProvider;
import app.core.DimensionTextDecoder;
import app.core.IntKeySource;
import core.KeyTable;
import app.core.RoomKeyProvider;
import app.core.SeedKeyE;
import app.core.ZebraPrivAPIProxy;

public interface IZebraPrivAPI extends IInterface {
    static abstract public class Stub extends Binder implements IZebraPrivAPI {
        /**
         * onTransact switches on these transaction codes, and a caller must send the same numbers,
         * so renumbering any of them breaks callers built against the old values.
         */
        public static final int TRANSACTION_readSettingsPreference = 1;
        public static final int TRANSACTION_readSystemProperty = 2;
        public static final int TRANSACTION_dispatchKeyEvents = 3;
        public static final int TRANSACTION_enableDisableApp = 4;
        public static final int TRANSACTION_getAppCurrentState = 5;
        public static final int TRANSACTION_getBluetoothAddress = 6;
        public static final int TRANSACTION_getForegroundActivity = 7;
        public static final int TRANSACTION_getDeviceID = 8;
        public static final int TRANSACTION_getUnlockedPfx = 9;
        public static final int TRANSACTION_writeEventStr = 10;
        public static final int TRANSACTION_writeEvent = 11;
        public static final int TRANSACTION_isLoggingEnabled = 12;
        public static final int TRANSACTION_setSettingsValue = 13;
        public static final int TRANSACTION_skipSUWScreen = 14;
        /**
         * Assigned once in the static initializer rather than at its declaration.
         */
        public static final String DESCRIPTOR;

        /**
         * Returns whatever was stored through setDefaultImpl, or null if nothing has been set yet.
         */
        public static IZebraPrivAPI getDefaultImpl() {
            return ZebraPrivAPIProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(IZebraPrivAPI impl) {
            // Only one default may ever be installed; a second call throws even when it passes the
            // same object again.
            if (ZebraPrivAPIProxy.defaultImpl != null) {
                throw new IllegalStateException(DimensionTextDecoder.decodeText("", (short) (ClientKeyProvider.key() ^ 0x3be1), (short) (ClientKeyProvider.key() ^ 0x5ee6)));
            }

            // A null argument leaves the field untouched and returns false, so a later call with a
            // non-null value can still succeed.
            if (impl != null) {
                ZebraPrivAPIProxy.defaultImpl = impl;
                return true;
            } else return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public static IZebraPrivAPI asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) return null;

            // Decodes the interface descriptor used for the local lookup.
            short key = (short) (RoomKeyProvider.key() ^ 0x10cb);
            // The short casts keep only the low 16 bits of each XOR, so the high bits of the
            // constants never affect the result.
            short step = (short) (RoomKeyProvider.key() ^ 0x5817);
            // The array is sized by the literal's char count while index counts the values
            // actually read, so only filled slots reach the String built below.
            int[] codePoints = new int["".length()];
            CodePointReader codePointReader = new CodePointReader("");
            int index = 0;
            while (codePointReader.hasNext()) {
                int codePoint = codePointReader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Multiplication binds tighter than XOR, so each shift is (index * step) ^ key;
                // for example, index 2, step 3 and key 5 give 6 ^ 5 = 3, which is added to the
                // value.
                codePoints[index] = codec.toCodePoint((index * step ^ key) + codec.toValue(codePoint));
                index++;
            }
            // queryLocalInterface finds an object only when this string equals the descriptor
            // given to attachInterface in the constructor and that Stub lives in the calling
            // process.
            IInterface obj = binder.queryLocalInterface(new String(codePoints, 0, index));

            // A local hit is returned directly, with no parceling; anything else, including an
            // object of another interface type, gets wrapped in a proxy around the binder.
            return (obj != null && obj instanceof IZebraPrivAPI) ? ((IZebraPrivAPI) obj) : new ZebraPrivAPIProxy(binder);
        }

        public Stub() {
            // Registers this object under a descriptor so that asInterface, called in the same
            // process, can return it without a proxy.
            this.attachInterface(this, DimensionTextDecoder.decodeString("", (short) (IntKeySource.key() ^ 0xffffefcb), (short) (IntKeySource.key() ^ 0xffffc9eb)));
        }

        /**
         * The descriptor is rebuilt on every incoming call before the switch, so any change to how
         * it is derived changes what enforceInterface accepts.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Decodes the interface descriptor checked on each call.
            short key = (short) (SeedKeyE.key() ^ 0xffff8ea5);
            short offset = (short) (SeedKeyE.key() ^ 0xffffe43a);
            int[] codePoints = new int["".length()];
            CodePointReader codePointReader = new CodePointReader("");
            int index = 0;
            while (codePointReader.hasNext()) {
                int codePoint = codePointReader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Here the shift grows by one per position: key + offset + index.
                codePoints[index] = codec.toCodePoint(key + index + codec.toValue(codePoint) + offset);
                index++;
            }
            String descriptor = new String(codePoints, 0, index);
            switch (code) {

                case 1:
                    // enforceInterface reads the token the caller wrote at the start of the parcel
                    // and throws if it differs from descriptor, so no method runs for a mismatched
                    // caller; each numbered method case does this first.
                    data.enforceInterface(descriptor);
                    // Arguments must be read in the exact order in which the sending side wrote
                    // them.
                    String _arg0 = data.readString();
                    String _result = this.readSettingsPreference(_arg0);
                    // The status has to come before the result, so the caller can check for an
                    // exception before it reads the value.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    String _arg0_ = data.readString();
                    String _arg1 = data.readString();
                    String _result_ = this.readSystemProperty(_arg0_, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result_);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    // Builds a KeyEvent array through the platform CREATOR; if the caller sent a
                    // null array, the method receives null.
                    KeyEvent[] _arg_ = data.createTypedArray(KeyEvent.CREATOR);
                    this.dispatchKeyEvents(_arg_);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    String _arg0__ = data.readString();
                    // Booleans travel as ints, and any nonzero value, such as 2, counts as true.
                    boolean _arg1_ = (0 != data.readInt());
                    this.enableDisableApp(_arg0__, _arg1_);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    String _arg0___ = data.readString();
                    int _result__ = this.getAppCurrentState(_arg0___);
                    reply.writeNoException();
                    reply.writeInt(_result__);
                    return true;
                case 6:
                    data.enforceInterface(descriptor);
                    String _result___ = this.getBluetoothAddress();
                    reply.writeNoException();
                    reply.writeString(_result___);
                    return true;
                case 7:
                    data.enforceInterface(descriptor);
                    ComponentName _result____ = this.getForegroundActivity();
                    reply.writeNoException();
                    // A leading 1 or 0 tells the reader whether a ComponentName follows, so a null
                    // result costs only the flag.
                    if (_result____ != null) {
                        reply.writeInt(1);
                        // Flag 1 marks this write as a return value.
                        _result____.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 8:
                    data.enforceInterface(descriptor);
                    String _arg0____ = data.readString();
                    String _result_____ = this.getDeviceID(_arg0____);
                    reply.writeNoException();
                    reply.writeString(_result_____);
                    return true;
                case 9:
                    data.enforceInterface(descriptor);
                    // createByteArray returns null when the caller sent a null array.
                    byte[] _arg0_____ = data.createByteArray();
                    String _arg1__ = data.readString();
                    byte[] _result______ = this.getUnlockedPfx(_arg0_____, _arg1__);
                    reply.writeNoException();
                    reply.writeByteArray(_result______);
                    return true;
                case 10:
                    data.enforceInterface(descriptor);
                    int _arg0______ = data.readInt();
                    String _arg1___ = data.readString();
                    int _result_______ = this.writeEventStr(_arg0______, _arg1___);
                    reply.writeNoException();
                    reply.writeInt(_result_______);
                    return true;
                case 11:
                    data.enforceInterface(descriptor);
                    int _arg0_______ = data.readInt();
                    Bundle _arg1____;
                    // Mirrors the null flag written by the sender: 0 means no Bundle follows, and
                    // the method receives null.
                    if (0 != data.readInt()) {
                        _arg1____ = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1____ = null;
                    }
                    int _result________ = this.writeEvent(_arg0_______, _arg1____);
                    reply.writeNoException();
                    reply.writeInt(_result________);
                    return true;
                case 12:
                    data.enforceInterface(descriptor);
                    boolean _result_________ = this.isLoggingEnabled();
                    reply.writeNoException();
                    // The result goes back as 1 for true and 0 for false.
                    reply.writeInt((_result_________) ? 1 : 0);
                    return true;
                case 13:
                    data.enforceInterface(descriptor);
                    String _arg0________ = data.readString();
                    String _arg1_____ = data.readString();
                    boolean _result__________ = this.setSettingsValue(_arg0________, _arg1_____);
                    reply.writeNoException();
                    reply.writeInt((_result__________) ? 1 : 0);
                    return true;
                case 14:
                    data.enforceInterface(descriptor);
                    boolean _result___________ = this.skipSUWScreen();
                    reply.writeNoException();
                    reply.writeInt((_result___________) ? 1 : 0);
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION, which asks for the descriptor itself; it
                // skips enforceInterface because the caller does not yet know the token.
                case 1598968902:
                    reply.writeString(descriptor);
                    return true;
            }
            // Unknown codes fall through to Binder, which handles its own system codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        static {
            {
                // seed feeds only fullKey, and the short cast drops the high 16 bits of the XOR.
                int seed = ConfigKeyProvider.key() ^ 0xe7ed2620;
                short fullKey = (short) (RoomKeyProvider.key() ^ seed);
                int[] codePoints = new int["".length()];
                CodePointReader codePointReader = new CodePointReader("");
                int index = 0;
                while (codePointReader.hasNext()) {
                    int codePoint = codePointReader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    int codePointValue = codec.toValue(codePoint);
                    short[] table = KeyTable.KEYS;
                    // Addition binds tighter than XOR, so the shift is table[index % table.length]
                    // ^ (2 * fullKey + index); the modulo wraps through the table, so with four
                    // entries index 5 reuses entry 1.
                    codePoints[index] = codec.toCodePoint((table[index % table.length] ^ fullKey + fullKey + index) + codePointValue);
                    index++;

                }
                DESCRIPTOR = new String(codePoints, 0, index);
            }

        }

    }

    /**
     * An implementation that does no work: each query returns null, 0 or false, the void methods
     * return at once, and asBinder returns null.
     */
    public static class Default implements IZebraPrivAPI {
        @Override
        public String readSettingsPreference(String key) throws RemoteException {
            return null;
        }

        @Override
        public String readSystemProperty(String key, String defaultVal) throws RemoteException {
            return null;
        }

        @Override
        public void dispatchKeyEvents(KeyEvent[] events) throws RemoteException {

        }

        @Override
        public int writeEvent(int tag, Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override
        public int writeEventStr(int tag, String str) throws RemoteException {
            return 0;
        }

        @Override
        public String getBluetoothAddress() throws RemoteException {
            return null;
        }

        @Override
        public ComponentName getForegroundActivity() throws RemoteException {
            return null;
        }

        @Override
        public void enableDisableApp(String packagename, boolean disabled) throws RemoteException {

        }

        @Override
        public int getAppCurrentState(String packagename) throws RemoteException {
            return 0;
        }

        @Override
        public byte[] getUnlockedPfx(byte[] pfx, String password) throws RemoteException {
            return null;
        }

        @Override
        public String getDeviceID(String key) throws RemoteException {
            return null;
        }

        @Override
        public boolean isLoggingEnabled() throws RemoteException {
            return false;
        }

        @Override
        public boolean setSettingsValue(String name, String value) throws RemoteException {
            return false;
        }

        @Override
        public boolean skipSUWScreen() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    String readSettingsPreference(String key) throws RemoteException;

    String readSystemProperty(String key, String defaultVal) throws RemoteException;

    void dispatchKeyEvents(KeyEvent[] events) throws RemoteException;

    int writeEvent(int tag, Bundle bundle) throws RemoteException;

    int writeEventStr(int tag, String str) throws RemoteException;

    String getBluetoothAddress() throws RemoteException;

    ComponentName getForegroundActivity() throws RemoteException;

    void enableDisableApp(String packagename, boolean disabled) throws RemoteException;

    int getAppCurrentState(String packagename) throws RemoteException;

    /**
     * Whatever this returns goes back through writeByteArray, and a null result is sent as a null
     * array.
     */
    byte[] getUnlockedPfx(byte[] pfx, String password) throws RemoteException;

    String getDeviceID(String key) throws RemoteException;

    boolean isLoggingEnabled() throws RemoteException;

    boolean setSettingsValue(String name, String value) throws RemoteException;

    boolean skipSUWScreen() throws RemoteException;
}
