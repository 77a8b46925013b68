/*
 * Signs the device in to Firebase with a custom token obtained from a callable HTTPS function, and
 * reports the outcome through a FirebaseAuthCallback. doAuth sends a stored preference value and
 * the device UDI to the function. Its continuation sends failures to handleAuthFailure and results
 * to signInWithToken. signInWithToken starts signInWithCustomToken with this object as completion
 * listener, so onComplete reports the final code, 0 for success or 8 for failure. The static
 * authInProgress flag blocks a second doAuth until a later step clears it, and onAuthStateChanged,
 * once registered, calls doAuth whenever no user is signed in.
 */
package com.zebra.zebradna.app.features.communication.firebaseauth;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.zebra.zebradna.MainActivity;
import com.zebra.zebradna.R;
import com.zebra.zebradna.app.utils.DeviceUtils;
import com.zebra.zebradna.app.utils.SharedPreferenceHandler;
import com.zebra.zebradna.app.utils.ZDNALog;

import java.util.HashMap;

import app.core.CharCodec;
import app.core.ClientKeyProvider;
import core.CodePointReader;
import app.core.ConfigKeyProvider;
import app.core.DimensionTextDecoder;
import app.core.DisplayKeyProvider;
import app.core.EventTextDecoder;
import app.core.IntKeySource;
import app.core.JsonKeyDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.KeyOffsetSource;
import core.KeyTable;
import app.core.RoomKeyProvider;
import app.core.SeedKeyA;
import app.core.SeedKeyE;

/**
 * Acts as both the completion listener for the custom-token sign-in and the auth-state listener,
 * so Firebase calls back into the same object for both.
 */
public class FirebaseAuthHandler implements OnCompleteListener<AuthResult>, FirebaseAuth.AuthStateListener {

    /**
     * Holds the single instance handed out by getInstance; null until its first call.
     */
    public static FirebaseAuthHandler sharedInstance;
    public final FirebaseAuth firebaseAuth;
    public final Context context;
    /**
     * Receives the outcomes: onAuthComplete with code 0 or 8 plus a message, and
     * onAuthStateChanged when a signed-in user passes the server-connection check.
     */
    public final FirebaseAuthCallback callback;
    /**
     * Tag passed to every ZDNALog call in this class; assigned in the static block, so it is set
     * before any instance exists.
     */
    public static String logTag = "";
    /**
     * Static, so the guard applies across instances; set true when doAuth starts an attempt and
     * reset by the already-signed-in branch, doAuth's catch, handleAuthFailure and
     * signInWithToken.
     */
    public static boolean authInProgress = false;
    public static final String placeholder;

    // Decodes the constant texts of this class
    static {
        logTag = JsonKeyDecoder.decode("", (short) (SeedKeyE.key() ^ 0xffffbf02));
        // Each value read from the input is mapped to a number by its own codec, shifted by offset
        // - (shift + position) and mapped back; e.g. the value at position 2 moves by offset -
        // (shift + 2).
        short shift = (short) (RoomKeyProvider.key() ^ 0x7c59);
        short offset = (short) (RoomKeyProvider.key() ^ 0x3b95);
        // Sized by the input's char count; the loop fills one entry per value read, and new
        // String(codes, 0, length) uses only the filled prefix.
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int length = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            codes[length] = codec.encode(codec.decode(codePoint) - (shift + length) + offset);
            length++;
        }
        placeholder = new String(codes, 0, length);
    }

    public FirebaseAuthHandler(final Context context, final FirebaseAuthCallback callback) {
        // Uses FirebaseAuth.getInstance(), so sign-in state is that of the app's default Firebase
        // instance.
        firebaseAuth = FirebaseAuth.getInstance();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Synchronized lazy singleton: only the first call's context and callback are stored, and
     * later calls return the same object and ignore their arguments.
     */
    public static synchronized FirebaseAuthHandler getInstance(final Context context, final FirebaseAuthCallback callback) {
        if (sharedInstance == null) {
            sharedInstance = new FirebaseAuthHandler(context, callback);
        }
        return sharedInstance;
    }

    public static void setAuthInProgress(final boolean val) {
        authInProgress = val;
    }

    /**
     * Starts one sign-in round: checks the flag, then either reports success at once for an
     * existing user or queues the callable function, whose result flows on to signInWithToken or
     * handleAuthFailure.
     */
    public void doAuth() {
        // Builds the key used both for the preference lookup and in the request map; each value is
        // shifted down by three times macShift plus its position.
        short macShift = (short) (KeyOffsetSource.key() ^ 0x483e);
        int[] macCodes = new int["".length()];
        CodePointReader macReader = new CodePointReader("");
        int macLength = 0;
        while (macReader.hasNext()) {
            int codePoint = macReader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            macCodes[macLength] = codec.encode(codec.decode(codePoint) - (macShift + macShift + macShift + macLength));
            macLength++;
        }
        final String mac = new String(macCodes, 0, macLength);
        short uuidKeyShift = (short) (SeedKeyE.key() ^ 0xffffe9c6);
        short uuidKeyOffset = (short) (SeedKeyE.key() ^ 0xffffe625);
        int[] uuidKeyCodes = new int["".length()];
        CodePointReader uuidKeyReader = new CodePointReader("");
        int uuidKeyLength = 0;
        while (uuidKeyReader.hasNext()) {
            int codePoint = uuidKeyReader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            // Here the shift is uuidKeyShift + position - uuidKeyOffset and is added, so position
            // 0 moves by uuidKeyShift - uuidKeyOffset.
            uuidKeyCodes[uuidKeyLength] = codec.encode(uuidKeyShift + uuidKeyLength + codec.decode(codePoint) - uuidKeyOffset);
            uuidKeyLength++;
        }
        final String uuidKey = new String(uuidKeyCodes, 0, uuidKeyLength);
        // Logs the flag before the guard, so calls skipped because a round is pending still show
        // up.
        ZDNALog.i(logTag, uuidKey + authInProgress);

        // Only one authentication runs at a time
        if (!authInProgress) {
            try {
                // Set before any Firebase work, so a second call, e.g. from another auth-state
                // change, falls through to the final log instead of queuing a second function
                // call.
                setAuthInProgress(true);
                // With a user already signed in no token is requested; the else branch reports
                // code 0 directly.
                if (firebaseAuth.getCurrentUser() == null) {
                    // The same string serves as the preference key and the request key, so the
                    // function receives the stored value under the name it was saved with.
                    final String macAddress = SharedPreferenceHandler.getString(context, mac);
                    final HashMap<String, Object> data = new HashMap<>();
                    data.put(mac, macAddress);
                    // Second request field: the device UDI from DeviceUtils.
                    data.put(EventTextDecoder.decode("", (short) (SeedKeyA.key() ^ 0x127a)), DeviceUtils.getUDI(context));
                    short callShift = (short) (ClientKeyProvider.key() ^ 0x7da5);
                    int[] callCodes = new int["".length()];
                    CodePointReader callReader = new CodePointReader("");
                    int callLength = 0;
                    while (callReader.hasNext()) {
                        int codePoint = callReader.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        callCodes[callLength] = codec.encode(codec.decode(codePoint) - (callShift + callLength));
                        callLength++;
                    }
                    ZDNALog.i(logTag, new String(callCodes, 0, callLength));
                    // Only queues the call; doAuth returns while the reply is pending, with the
                    // flag still true until the continuation clears it.
                    FirebaseFunctions.getInstance()
                            .getHttpsCallable(EventTextDecoder.decodeText("",
                                    (short) (SeedKeyE.key() ^ 0xffff820d)))
                            .call(data)
                            .continueWith(task -> {
                                // One log line combining isSuccessful, isCanceled and isComplete
                                // of the function task.
                                final StringBuilder status = new StringBuilder(DimensionTextDecoder.decode("",
                                        (short) (SeedKeyE.key() ^ 0xffffcfbe),
                                        (short) (SeedKeyE.key() ^ 0xffffc441)))
                                        .append(task.isSuccessful())
                                        .append(DimensionTextDecoder.decodeText("",
                                        (short) (ClientKeyProvider.key() ^ 0x3892),
                                        (short) (ClientKeyProvider.key() ^ 0x674d)))
                                        .append(task.isCanceled());
                                short resultShift = (short) (RoomKeyProvider.key() ^ 0x5b36);
                                short resultStep = (short) (RoomKeyProvider.key() ^ 0xc4e);
                                int[] resultCodes = new int["".length()];
                                CodePointReader resultReader = new CodePointReader("");
                                int resultLength = 0;
                                while (resultReader.hasNext()) {
                                    int codePoint = resultReader.next();
                                    CharCodec codec = CharCodec.forChar(codePoint);
                                    // The multiplication binds before ^, so the shift is (position
                                    // * resultStep) ^ resultShift; at position 0 it is just
                                    // resultShift.
                                    resultCodes[resultLength] = codec.encode(codec.decode(codePoint) - (resultLength * resultStep ^ resultShift));
                                    resultLength++;
                                }
                                ZDNALog.i(logTag, status.append(new String(resultCodes, 0, resultLength))
                                        .append(task.isComplete()).toString());
                                // A successful task with a null result is handled like a failure,
                                // so signInWithToken is reached only with a non-null result.
                                if (!task.isSuccessful() || task.getResult() == null) {
                                    ZDNALog.i(logTag, JsonKeyDecoder.decodeText("",
                                            (short) (DisplayKeyProvider.key() ^ 0x34a4)));
                                    // Clears the flag and reports code 8; the continuation's null
                                    // return is not used, since the Task returned by continueWith
                                    // is not kept.
                                    handleAuthFailure(task);
                                    return null;
                                }
                                ZDNALog.i(logTag, JsonKeyDecoderAlt.decode("",
                                        (short) (SeedKeyE.key() ^ 0xffffb4f9),
                                        (short) (SeedKeyE.key() ^ 0xffffdd6d)));
                                // signInWithToken clears the flag before starting the sign-in.
                                signInWithToken(task);
                                return null;
                            });
                } else {
                    ZDNALog.i(logTag, JsonKeyDecoder.decodeLabel("",
                            (short) (DisplayKeyProvider.key() ^ 0x697d)));
                    short doneShift = (short) (ClientKeyProvider.key() ^ 0x215e);
                    int[] doneCodes = new int["".length()];
                    CodePointReader doneReader = new CodePointReader("");
                    int doneLength = 0;
                    while (doneReader.hasNext()) {
                        int codePoint = doneReader.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        doneCodes[doneLength] = codec.encode((doneShift ^ doneLength) + codec.decode(codePoint));
                        doneLength++;
                    }
                    // The callback runs before the flag is cleared, so a doAuth called from inside
                    // onAuthComplete would be skipped by the guard.
                    callback.onAuthComplete(0, new String(doneCodes, 0, doneLength));
                    setAuthInProgress(false);
                    // Returns early, so the final log after the guard is skipped on this path.
                    return;
                }
            } catch (Exception exception) {
                // Catches exceptions from the synchronous part (preferences, request map, queuing
                // the call); it clears the flag and reports code 8. Failures of the function
                // itself arrive in the continuation instead.
                ZDNALog.e(logTag, JsonKeyDecoderAlt.decodeText("",
                        (short) (SeedKeyE.key() ^ 0xffffbcdf),
                        (short) (SeedKeyE.key() ^ 0xffffd92f)) + exception.getMessage());
                setAuthInProgress(false);
                callback.onAuthComplete(8, context.getString(R.string.mdna_authentication_failed));
            }
        }

        // Reached when the guard skipped the attempt, after a request was queued, or after the
        // catch; logs the flag again.
        ZDNALog.i(logTag, JsonKeyDecoder.decode("",
                (short) (ClientKeyProvider.key() ^ 0x599a)) + authInProgress);
    }

    /**
     * Turns the function's reply into a token and starts the Firebase custom-token sign-in, whose
     * result goes to onComplete.
     */
    private void signInWithToken(Task<HttpsCallableResult> task) {
        ZDNALog.i(logTag, JsonKeyDecoder.decodeMessage("",
                (short) (ClientKeyProvider.key() ^ 0x4a7c),
                (short) (ClientKeyProvider.key() ^ 0x2747)));
        try {
            // Cleared first, so the flag is false while the sign-in runs and a new doAuth may
            // start during that time.
            setAuthInProgress(false);
            // Either a null result or null data ends with code 8 and no sign-in attempt.
            if (task.getResult() == null || task.getResult().getData() == null) {
                short emptyShift = (short) (SeedKeyE.key() ^ 0xfffff468);
                int[] emptyCodes = new int["".length()];
                CodePointReader emptyReader = new CodePointReader("");
                int emptyLength = 0;
                while (emptyReader.hasNext()) {
                    int codePoint = emptyReader.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    emptyCodes[emptyLength] = codec.encode(emptyShift + emptyShift + emptyShift + emptyLength + codec.decode(codePoint));
                    emptyLength++;
                }
                ZDNALog.i(logTag, new String(emptyCodes, 0, emptyLength));
                callback.onAuthComplete(8, context.getString(
                        R.string.mdna_authentication_failed));
                return;
            }

            // Uses toString() of whatever the function returned, so a non-string reply is
            // converted rather than rejected.
            final String token = task.getResult().getData().toString();
            ZDNALog.i(logTag, JsonKeyDecoderAlt.decodeLabel("",
                    (short) (ConfigKeyProvider.key() ^ 0x1a2b),
                    (short) (ConfigKeyProvider.key() ^ 0x1dd)));

            // Started on a new thread; completion goes to onComplete of this object, registered as
            // the listener.
            new Thread(() -> firebaseAuth.signInWithCustomToken(token)
                    .addOnCompleteListener(FirebaseAuthHandler.this)).start();
        } catch (Exception exception) {
            // Exceptions here are only logged: no callback is called, and the flag was already
            // cleared at the start of the try.
            ZDNALog.e(logTag, JsonKeyDecoderAlt.decodeMessage("",
                    (short) (SeedKeyE.key() ^ 0xffff8428)) + exception.getMessage());
        }
    }

    /**
     * Handles a failed or empty function reply: logs, clears the flag and reports code 8.
     */
    private void handleAuthFailure(Task<HttpsCallableResult> task) {
        short errShift = (short) (ClientKeyProvider.key() ^ 0x2233);
        short errStep = (short) (ClientKeyProvider.key() ^ 0x578c);
        int[] errCodes = new int["".length()];
        CodePointReader errReader = new CodePointReader("");
        int errLength = 0;
        while (errReader.hasNext()) {
            int codePoint = errReader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            // Adds (position * errStep) ^ errShift to each value; the multiplication binds before
            // ^.
            errCodes[errLength] = codec.encode((errLength * errStep ^ errShift) + codec.decode(codePoint));
            errLength++;
        }
        final String err = new String(errCodes, 0, errLength);
        short failShift = (short) (IntKeySource.key() ^ 0xffffb94c);
        short failStep = (short) (IntKeySource.key() ^ 0xffff8530);
        int[] failCodes = new int["".length()];
        CodePointReader failReader = new CodePointReader("");
        int failLength = 0;
        while (failReader.hasNext()) {
            int codePoint = failReader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            failCodes[failLength] = codec.encode(codec.decode(codePoint) - (failLength * failStep ^ failShift));
            failLength++;
        }
        ZDNALog.i(logTag, new String(failCodes, 0, failLength));
        short stateShift = (short) (ConfigKeyProvider.key() ^ 0xef0);
        short stateOffset = (short) (ConfigKeyProvider.key() ^ 0x242f);
        int[] stateCodes = new int["".length()];
        CodePointReader stateReader = new CodePointReader("");
        int stateLength = 0;
        while (stateReader.hasNext()) {
            int codePoint = stateReader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            // Adds stateShift + position + stateOffset to each value; e.g. position 3 gets
            // stateShift + 3 + stateOffset.
            stateCodes[stateLength] = codec.encode(stateShift + stateLength + codec.decode(codePoint) + stateOffset);
            stateLength++;
        }
        final String state = new String(stateCodes, 0, stateLength);
        try {
            ZDNALog.i(logTag, state);
            setAuthInProgress(false);

            // The message check only decides whether to log; the exception object itself is
            // appended, not its message.
            if (task.getException() != null && task.getException().getMessage() != null) {
                ZDNALog.i(logTag, err + task.getException());
            }

            // Reports code 8 with the localized failure text whatever the cause, so callers cannot
            // tell cancellation from an error.
            callback.onAuthComplete(8, context.getString(
                    R.string.mdna_authentication_failed));
        } catch (Exception exception) {
            short errorShift = (short) (ConfigKeyProvider.key() ^ 0x6ff1);
            int[] errorCodes = new int["".length()];
            CodePointReader errorReader = new CodePointReader("");
            int errorLength = 0;
            while (errorReader.hasNext()) {
                int codePoint = errorReader.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                int decoded = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                // + binds before ^, so each value loses table[i % table.length] ^ (errorShift +
                // i); the index wraps, so inputs longer than the table reuse its entries.
                errorCodes[errorLength] = codec.encode(decoded - (table[errorLength % table.length] ^ errorShift + errorLength));
                errorLength++;
            }
            ZDNALog.e(logTag, new String(errorCodes, 0, errorLength) + exception.getMessage());
        }
    }

    /**
     * Completion of signInWithCustomToken: checks the task and reports code 0 or 8 to the
     * callback.
     */
    @Override
    public void onComplete(Task task) {
        ZDNALog.i(logTag, DimensionTextDecoder.decode("",
                (short) (SeedKeyE.key() ^ 0xffffff77),
                (short) (SeedKeyE.key() ^ 0xffffa43b)));
        // All work runs on a new thread, so the callback is called off the thread that delivered
        // the completion.
        new Thread(() -> {
            short errShift = (short) (RoomKeyProvider.key() ^ 0x1ebb);
            short errOffset = (short) (RoomKeyProvider.key() ^ 0x1564);
            int[] errCodes = new int["".length()];
            CodePointReader errReader = new CodePointReader("");
            int errLength = 0;
            while (errReader.hasNext()) {
                int codePoint = errReader.next();
                CharCodec codec = CharCodec.forChar(codePoint);
                errCodes[errLength] = codec.encode(codec.decode(codePoint) - (errShift + errLength) - errOffset);
                errLength++;
            }
            final String err = new String(errCodes, 0, errLength);
            final String successPrefix = JsonKeyDecoderAlt.decodeLabel("",
                    (short) (IntKeySource.key() ^ 0xffff8262),
                    (short) (IntKeySource.key() ^ 0xffff9215));
            try {
                // One log line combining isSuccessful, isCanceled and isComplete of the sign-in
                // task.
                final StringBuilder status = new StringBuilder(successPrefix).append(task.isSuccessful());
                short canceledShift = (short) (ConfigKeyProvider.key() ^ 0x34db);
                int[] canceledCodes = new int["".length()];
                CodePointReader canceledReader = new CodePointReader("");
                int canceledLength = 0;
                while (canceledReader.hasNext()) {
                    int codePoint = canceledReader.next();
                    CharCodec codec = CharCodec.forChar(codePoint);
                    canceledCodes[canceledLength] = codec.encode(canceledShift + canceledShift + canceledShift + canceledLength + codec.decode(codePoint));
                    canceledLength++;
                }
                status.append(new String(canceledCodes, 0, canceledLength)).append(task.isCanceled());
                status.append(JsonKeyDecoderAlt.decodeMessage("",
                        (short) (IntKeySource.key() ^ 0xffffb7be))).append(task.isComplete());
                ZDNALog.i(logTag, status.toString());

                // A failed sign-in logs the exception and reports code 8; the flag is left alone
                // because signInWithToken already cleared it.
                if (!task.isSuccessful()) {
                    ZDNALog.i(logTag, err + task.getException());
                    callback.onAuthComplete(8,
                            context.getString(R.string.mdna_authentication_failed));
                    return;
                }

                ZDNALog.i(logTag, EventTextDecoder.decodeLabel("",
                        (short) (ClientKeyProvider.key() ^ 0x2668)));
                // Success is reported as code 0 with the localized success text.
                callback.onAuthComplete(0, context.getString(R.string.success));
            } catch (Exception exception) {
                // Exceptions are only logged, so the callback gets no result for this attempt.
                ZDNALog.e(logTag, JsonKeyDecoderAlt.decodeValue("",
                        (short) (SeedKeyA.key() ^ 0xa9b),
                        (short) (SeedKeyA.key() ^ 0x74b7)) + exception.getMessage());
            }
        }).start();
    }

    /**
     * Firebase calls a newly added auth-state listener once with the current state, so registering
     * alone can start doAuth when no user is signed in.
     */
    public void addAuthStateListener() {
        firebaseAuth.addAuthStateListener(this);
    }

    public void removeAuthStateListener() {
        // Stops further onAuthStateChanged calls, including the automatic doAuth after a sign-out.
        firebaseAuth.removeAuthStateListener(this);
    }

    /**
     * Called by Firebase on sign-in and sign-out: with no user it starts doAuth, otherwise it
     * updates the UI and forwards to the callback if the stored connection error is 0.
     */
    @Override
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        short enterShift = (short) (DisplayKeyProvider.key() ^ 0x37be);
        int[] enterCodes = new int["".length()];
        CodePointReader enterReader = new CodePointReader("");
        int enterLength = 0;
        while (enterReader.hasNext()) {
            int codePoint = enterReader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            enterCodes[enterLength] = codec.encode(enterShift + enterLength + codec.decode(codePoint));
            enterLength++;
        }
        ZDNALog.i(logTag, new String(enterCodes, 0, enterLength));
        try {
            if (firebaseAuth.getCurrentUser() == null) {
                ZDNALog.i(logTag, EventTextDecoder.decodeMessage("",
                        (short) (KeyOffsetSource.key() ^ 0x5e8e)));
                // If a round is already pending, doAuth's guard reduces this to log lines only.
                doAuth();
            } else {
                ZDNALog.i(logTag, EventTextDecoder.decode("",
                        (short) (KeyOffsetSource.key() ^ 0x5d7f)));
                // Continues only when the stored server-connection error is 0; any other value is
                // logged and the callback is not called.
                if (SharedPreferenceHandler.getServerConnectionError(context) == 0) {
                    // MainActivity may not be running; on null the UI update is skipped but the
                    // callback is still called.
                    final MainActivity activity = MainActivity.Companion.getInstance();
                    if (activity != null) {
                        activity.setStatus(context.getString(R.string.service_running));
                        activity.startExitTimer();
                    }
                    ZDNALog.i(logTag, EventTextDecoder.decodeText("",
                            (short) (DisplayKeyProvider.key() ^ 0x22dc)));
                    callback.onAuthStateChanged(firebaseAuth);
                } else {
                    short errorShift = (short) (KeyOffsetSource.key() ^ 0x4eca);
                    int[] errorCodes = new int["".length()];
                    CodePointReader errorReader = new CodePointReader("");
                    int errorLength = 0;
                    while (errorReader.hasNext()) {
                        int codePoint = errorReader.next();
                        CharCodec codec = CharCodec.forChar(codePoint);
                        errorCodes[errorLength] = codec.encode(codec.decode(codePoint) - (errorShift + errorLength));
                        errorLength++;
                    }
                    ZDNALog.i(logTag, new String(errorCodes, 0, errorLength));
                }
            }
        } catch (Exception exception) {
            // Exceptions from either branch are logged here and the method goes on to its final
            // log.
            ZDNALog.e(logTag, JsonKeyDecoderAlt.decodeText("",
                    (short) (KeyOffsetSource.key() ^ 0x5c26),
                    (short) (KeyOffsetSource.key() ^ 0x256e)) + exception.getMessage());
        }

        short exitShift = (short) (KeyOffsetSource.key() ^ 0x635c);
        int[] exitCodes = new int["".length()];
        CodePointReader exitReader = new CodePointReader("");
        int exitLength = 0;
        while (exitReader.hasNext()) {
            int codePoint = exitReader.next();
            CharCodec codec = CharCodec.forChar(codePoint);
            int decoded = codec.decode(codePoint);
            short[] table = KeyTable.keys;
            // + binds before ^, so each value gets table[i % table.length] ^ (2 * exitShift + i)
            // added; the index wraps as above.
            exitCodes[exitLength] = codec.encode((table[exitLength % table.length] ^ exitShift + exitShift + exitLength) + decoded);
            exitLength++;
        }
        // Runs after the try/catch, so it is logged whichever branch was taken.
        ZDNALog.i(logTag, new String(exitCodes, 0, exitLength));
    }

    public void doFirebaseSignOut() {
        // Firebase notifies registered auth-state listeners on sign-out; with this object
        // registered, onAuthStateChanged then sees no user and calls doAuth.
        firebaseAuth.signOut();
    }
}
