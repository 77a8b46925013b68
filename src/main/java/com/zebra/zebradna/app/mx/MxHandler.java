/*
 * Talks to an MX service through a bound connection and turns its XML replies into results. The
 * constructor builds an MxServiceConnection and starts binding on a separate thread. For that
 * reason processXML first waits up to about ten seconds for the connection's service to appear. It
 * then sends the request only if the service's value for this app's package parses as true.
 * processXML passes each reply to getStringError, which cuts error values out of tagged text with
 * extractPayload or extractFallbackPayload. isMxReady and the static waitForMXReady both build on
 * processXML; waitForMXReady re-sends the same XML every five seconds while a not-ready status
 * persists.
 */
package com.zebra.zebradna.app.mx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zebra.zebradna.app.utils.ZDNALog;

import app.core.JsonKeyDecoder;
import app.core.ClientKeyProvider;
import app.core.DisplayKeyProvider;
import app.core.IntKeySource;
import app.core.RoomKeyProvider;
import app.core.CharCodec;
import app.core.EventTextDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.DimensionTextDecoder;
import app.core.CodePointReader;
import app.core.KeyTable;
import app.core.ConfigKeyProvider;
import app.core.SeedKeyA;
import app.core.SeedKeyE;
import app.core.KeyOffsetSource;

/**
 * Each instance owns its own service connection and starts its own bind attempt, so instances
 * share no connection state.
 */
public class MxHandler {

    public IMxCallback callback;
    /**
     * Monitor that processXML waits on between checks for a bound service; Object.wait requires
     * holding it, which is why the wait sits in a synchronized block.
     */
    public final Object lock = new Object();
    public final Context context;

    // mx client stuff
    public final MxServiceConnection serviceConnection;

    /**
     * Computed once at class load from three key sources, so it is set before any instance exists.
     */
    public static final String decodedTag;

    static {
        int tagSeed = RoomKeyProvider.key() ^ (0x4e8dff77 ^ 0x1fb789fb);
        int tagStepSeed = SeedKeyE.key() ^ (0x5f2ad7b0 ^ 0xa69c3f77);
        // Both shorts are the KeyOffsetSource key XORed with a seed; the cast keeps only the low
        // 16 bits, e.g. 0x12345678 becomes 0x5678.
        decodedTag = DimensionTextDecoder.decode("", (short) (KeyOffsetSource.key() ^ tagSeed),
                (short) (KeyOffsetSource.key() ^ tagStepSeed));
    }

    public MxHandler(Context context, IMxCallback callback) {
        this.context = context;
        this.callback = callback;
        // The connection is given this handler and is created before the bind thread starts, so
        // connectService sees a non-null serviceConnection.
        this.serviceConnection = new MxServiceConnection(context, this);
        // Binding runs on a new thread so the constructor returns at once; processXML may be
        // called before binding finishes, which is why it waits for the service.
        new Thread(this::connectService).start();
        // Decodes the name of the handler thread
        short nameKey = (short) (DisplayKeyProvider.key() ^ 0x1aa1);
        short nameStep = (short) (DisplayKeyProvider.key() ^ 0x1b82);
        // Sized by the source's char count; only the first nameLength entries are turned into the
        // thread name.
        int[] nameCodes = new int["".length()];
        CodePointReader nameReader = new CodePointReader("");
        int nameLength = 0;
        while (nameReader.hasNext()) {
            int ch = nameReader.next();
            CharCodec codec = CharCodec.forChar(ch);
            // Multiplication binds tighter than XOR, so the shift is (index * step) ^ key; with
            // step 3 and key 5, index 2 gives 6 ^ 5 = 3 and the code drops by 3.
            nameCodes[nameLength] = codec.fromCode(codec.toCode(ch) - (nameLength * nameStep ^ nameKey));
            nameLength++;
        }
        HandlerThread handlerThread = new HandlerThread(new String(nameCodes, 0, nameLength));
        handlerThread.start();
        // getLooper blocks until the started thread has created its looper.
        Looper handlerLooper = handlerThread.getLooper();
        Handler handler = new Handler(handlerLooper);
        // nothing is posted to the handler, so its thread ends here rather than outliving the handler
        handlerThread.quitSafely();
    }

    /**
     * Returns a fresh instance on every call, each starting its own bind thread; nothing is
     * cached.
     */
    public static MxHandler getInstance(Context context, IMxCallback callback) {
        return new MxHandler(context, callback);
    }

    /**
     * Returns the first response that contains neither status text, or the last one seen if the
     * thread is interrupted during a sleep; a null response fails at the first contains call.
     */
    public static String waitForMXReady(String response, String xml, MxHandler mxHandler) {
        short busyKey = (short) (ConfigKeyProvider.key() ^ 0x21e0);
        int[] busyCodes = new int["".length()];
        CodePointReader busyReader = new CodePointReader("");
        int busyLength = 0;
        while (busyReader.hasNext()) {
            int ch = busyReader.next();
            CharCodec codec = CharCodec.forChar(ch);
            int code = codec.toCode(ch);
            short[] table = KeyTable.keys;
            // Addition binds tighter than XOR, so the table entry is XORed with (2 * key + index).
            // The table index wraps with modulo, so a source longer than the table reuses entries
            // from the start.
            busyCodes[busyLength] = codec.fromCode((table[busyLength % table.length] ^ busyKey + busyKey + busyLength) + code);
            busyLength++;
        }
        String firstStatus = new String(busyCodes, 0, busyLength);
        String secondStatus = DimensionTextDecoder.decipher("", (short) (SeedKeyA.key() ^ 0x2fa),
                (short) (SeedKeyA.key() ^ 0x329));
        // Polls the service every five seconds while it reports a not-ready status, until the thread is interrupted
        while (response.contains(firstStatus) || response.contains(secondStatus)) {
            short prefixKey = (short) (SeedKeyE.key() ^ 0xffff8754);
            short prefixStep = (short) (SeedKeyE.key() ^ 0xffffe195);
            int[] prefixCodes = new int["".length()];
            CodePointReader prefixReader = new CodePointReader("");
            int prefixLength = 0;
            while (prefixReader.hasNext()) {
                int ch = prefixReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                prefixCodes[prefixLength] = codec.fromCode((prefixLength * prefixStep ^ prefixKey) + codec.toCode(ch));
                prefixLength++;
            }
            // The log line is the built prefix followed by the current response.
            String message = new StringBuilder(new String(prefixCodes, 0, prefixLength)).append(response).toString();
            ZDNALog.d(DimensionTextDecoder.unscramble("", (short) (IntKeySource.key() ^ 0xffffe4de),
                    (short) (IntKeySource.key() ^ 0xffffa27d)), message);
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared so callers can still see it, then
                // stops polling instead of retrying.
                Thread.currentThread().interrupt();
                break;
            }
            // Each round can take more than fifteen seconds: the five-second sleep plus up to ten
            // seconds of waiting for a bound service inside processXML.
            response = mxHandler.processXML(xml);
        }
        return response;
    }

    /**
     * Binds only when no service object is present yet, so calls made after binding do nothing;
     * failures are logged with the exception message and not rethrown.
     */
    public void connectService() {
        try {
            if (serviceConnection != null && serviceConnection.service == null) {
                serviceConnection.bindService();
            }
        } catch (Exception e) {
            StringBuilder strbErrMsg = new StringBuilder(JsonKeyDecoderAlt.decode("",
                    (short) (SeedKeyE.key() ^ 0xffff896d), (short) (SeedKeyE.key() ^ 0xffffd9d0)))
                    .append(e.getMessage());
            ZDNALog.e(DimensionTextDecoder.unmask("", (short) (SeedKeyA.key() ^ 0x1db)), strbErrMsg.toString());
        }
    }

    /**
     * Sends xmlRequest to the bound service and returns its reply, or an extracted error text when
     * getStringError finds one. The default text built first is returned unchanged when the
     * service is still unbound after waiting, when its value for this package is not true, or when
     * anything throws.
     */
    public String processXML(String xmlRequest) {
        short defaultKey = (short) (SeedKeyA.key() ^ 0x25e3);
        int[] defaultCodes = new int["".length()];
        CodePointReader defaultReader = new CodePointReader("");
        int defaultLength = 0;
        while (defaultReader.hasNext()) {
            int ch = defaultReader.next();
            CharCodec codec = CharCodec.forChar(ch);
            // Each code is lowered by key + index; with key 40 the character at index 3 drops by
            // 43.
            defaultCodes[defaultLength] = codec.fromCode(codec.toCode(ch) - (defaultKey + defaultLength));
            defaultLength++;
        }
        String mxResponse = new String(defaultCodes, 0, defaultLength);
        try {
            // waits at most ten seconds for the service to bind
            for (int waits = 0; serviceConnection.service == null && waits < 20; waits++) {
                synchronized (lock) {
                    lock.wait(500L);
                }
            }
            // Boolean.parseBoolean yields true only for the text true in any letter case, so a
            // null or any other value skips the request and keeps the default response.
            if (serviceConnection.service != null && Boolean.parseBoolean(serviceConnection.service.getValue(context.getPackageName()))) {
                String serviceResponse = serviceConnection.service.processXML(xmlRequest);
                String errMsg = getStringError(serviceResponse);
                // A non-empty error replaces the raw reply, so callers see the extracted error
                // rather than the service's full response.
                if (!errMsg.isEmpty()) {
                    String errorTag = EventTextDecoder.decode("", (short) (KeyOffsetSource.key() ^ 0x6fe9));
                    StringBuilder builder = new StringBuilder();
                    short errorKey = (short) (SeedKeyA.key() ^ 0xcdb);
                    short errorStep = (short) (SeedKeyA.key() ^ 0x50cb);
                    int[] errorCodes = new int["".length()];
                    CodePointReader errorReader = new CodePointReader("");
                    int errorLength = 0;
                    while (errorReader.hasNext()) {
                        int ch = errorReader.next();
                        CharCodec codec = CharCodec.forChar(ch);
                        int code = codec.toCode(ch);
                        short[] table = KeyTable.keys;
                        // Same table scheme as the busy status, except that the position term is
                        // index * step instead of the plain index.
                        errorCodes[errorLength] = codec.fromCode((table[errorLength % table.length] ^ errorKey + errorKey + errorLength * errorStep) + code);
                        errorLength++;
                    }
                    String errorPrefix = new String(errorCodes, 0, errorLength);
                    ZDNALog.e(errorTag, builder.append(errorPrefix).append(errMsg).toString());
                    mxResponse = errMsg;
                } else {
                    String debugTag = JsonKeyDecoder.decode("", (short) (RoomKeyProvider.key() ^ 0x5cb9));
                    StringBuilder builder = new StringBuilder();
                    String responsePrefix = DimensionTextDecoder.decipher("",
                            (short) (SeedKeyA.key() ^ 0x631a), (short) (SeedKeyA.key() ^ 0x546a));
                    ZDNALog.d(debugTag, builder.append(responsePrefix).append(serviceResponse).toString());
                    mxResponse = serviceResponse;
                }
            }
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt(); // Restore the interrupted status
        } catch (Exception e) {
            ZDNALog.e(DimensionTextDecoder.decode("", (short) (RoomKeyProvider.key() ^ 0x14c), (short) (RoomKeyProvider.key() ^ 0xd0a)),
                    new StringBuilder(DimensionTextDecoder.unscramble("",
                            (short) (ClientKeyProvider.key() ^ 0x768a), (short) (ClientKeyProvider.key() ^ 0x5d69))).append(e.getMessage())
                    .toString());
        }
        return mxResponse;
    }

    /**
     * Returns an empty string when neither marker is in the response. The two checks run in order,
     * so when both markers appear the fallback extraction overwrites the first result.
     */
    public String getStringError(String pMxResponse) {
        String errMsg = "";
        String strError = JsonKeyDecoderAlt.decipher("", (short) (SeedKeyA.key() ^ 0x2bfc), (short) (SeedKeyA.key() ^ 0x5b61));
        try {
            // pMxResponse must not be null: contains would throw, and the catch below would return
            // the parse-error text.
            if (pMxResponse.contains(strError)) {
                errMsg = extractPayload(pMxResponse);
            }
            short fallbackKey = (short) (ConfigKeyProvider.key() ^ 0xec0);
            int[] fallbackCodes = new int["".length()];
            CodePointReader fallbackReader = new CodePointReader("");
            int fallbackLength = 0;
            while (fallbackReader.hasNext()) {
                int ch = fallbackReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                int code = codec.toCode(ch);
                short[] table = KeyTable.keys;
                // Here the shift is subtracted: code - (table entry ^ (key + index)), since
                // addition binds tighter than XOR.
                fallbackCodes[fallbackLength] = codec.fromCode(code - (table[fallbackLength % table.length] ^ fallbackKey + fallbackLength));
                fallbackLength++;
            }
            if (pMxResponse.contains(new String(fallbackCodes, 0, fallbackLength))) {
                errMsg = extractFallbackPayload(pMxResponse);
            }
        } catch (Exception e) {
            // Reached when extraction throws, for example on a missing tag, where indexOf returns
            // -1 and substring(-1) throws StringIndexOutOfBoundsException. The error then becomes
            // this parse-error text instead of propagating.
            short parseErrorKey = (short) (ConfigKeyProvider.key() ^ 0x35a);
            short parseErrorOffset = (short) (ConfigKeyProvider.key() ^ 0x5130);
            int[] parseErrorCodes = new int["".length()];
            CodePointReader parseErrorReader = new CodePointReader("");
            int parseErrorLength = 0;
            while (parseErrorReader.hasNext()) {
                int ch = parseErrorReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                parseErrorCodes[parseErrorLength] = codec.fromCode(codec.toCode(ch) - (parseErrorKey + parseErrorLength) - parseErrorOffset);
                parseErrorLength++;
            }
            errMsg = new String(parseErrorCodes, 0, parseErrorLength);
        }
        return errMsg;
    }

    /**
     * Pulls two tagged values out of the response and joins them. Each step cuts the string at a
     * found marker, so a missing marker throws, and getStringError turns that into its parse-error
     * text.
     */
    private String extractPayload(String pMxResponse) {
        short startKey = (short) (KeyOffsetSource.key() ^ 0x7bde);
        short startOffset = (short) (KeyOffsetSource.key() ^ 0x27a1);
        int[] startCodes = new int["".length()];
        CodePointReader startReader = new CodePointReader("");
        int startLength = 0;
        while (startReader.hasNext()) {
            int ch = startReader.next();
            CharCodec codec = CharCodec.forChar(ch);
            startCodes[startLength] = codec.fromCode(startKey + startLength + codec.toCode(ch) + startOffset);
            startLength++;
        }
        String startTagMatch = new String(startCodes, 0, startLength);
        // Later searches run on test, the text from the start tag onward, so markers before the
        // start tag are ignored.
        String test = pMxResponse.substring(pMxResponse.indexOf(startTagMatch));
        String first = test.substring(test.indexOf(JsonKeyDecoder.decipher("", (short) (ClientKeyProvider.key() ^ 0x3756))));
        // Drops six characters from where the marker begins, so the value starts six characters
        // after the marker's first character whatever the marker's length.
        first = first.substring(6);
        String endTagMatch = JsonKeyDecoder.unscramble("", (short) (RoomKeyProvider.key() ^ 0x63c8), (short) (RoomKeyProvider.key() ^ 0x2857));
        String firstPayload = first.substring(0, first.indexOf(endTagMatch));

        // The second value is searched from the same start point as the first, not from the end of
        // the first value.
        String second = test.substring(test.indexOf(JsonKeyDecoderAlt.decode("", (short) (IntKeySource.key() ^ 0xffffe303),
                (short) (IntKeySource.key() ^ 0xffffa4bf))));
        second = second.substring(6);
        String secondPayload;
        // Either marker switches the second payload to a different end tag
        boolean alternateEnd = pMxResponse.contains(DimensionTextDecoder.unmask("", (short) (ClientKeyProvider.key() ^ 0x221)));
        // The second marker is built and checked only when the first is absent.
        if (!alternateEnd) {
            short markerKey = (short) (SeedKeyE.key() ^ 0xfffffdda);
            int[] markerCodes = new int["".length()];
            CodePointReader markerReader = new CodePointReader("");
            int markerLength = 0;
            while (markerReader.hasNext()) {
                int ch = markerReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                markerCodes[markerLength] = codec.fromCode(codec.toCode(ch) - (markerKey + markerKey + markerLength));
                markerLength++;
            }
            alternateEnd = pMxResponse.contains(new String(markerCodes, 0, markerLength));
        }
        if (alternateEnd) {
            short endKey = (short) (RoomKeyProvider.key() ^ 0x1bba);
            int[] endCodes = new int["".length()];
            CodePointReader endReader = new CodePointReader("");
            int endLength = 0;
            while (endReader.hasNext()) {
                int ch = endReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                endCodes[endLength] = codec.fromCode(codec.toCode(ch) - (endKey + endKey + endKey + endLength));
                endLength++;
            }
            // With an alternate end the second value stops at that end text instead of at
            // endTagMatch.
            secondPayload = second.substring(0, second.indexOf(new String(endCodes, 0, endLength)));
        } else {
            secondPayload = second.substring(0, second.indexOf(endTagMatch));
        }

        String errMsgEx = "";
        // The separator is inserted only when both values have non-blank content; otherwise the
        // two are concatenated as they are, e.g. an empty first value and abc give abc.
        if (!firstPayload.trim().equals("") && !secondPayload.trim().equals("")) {
            short separatorKey = (short) (SeedKeyE.key() ^ 0xffffbd1a);
            short separatorOffset = (short) (SeedKeyE.key() ^ 0xffff9a18);
            int[] separatorCodes = new int["".length()];
            CodePointReader separatorReader = new CodePointReader("");
            int separatorLength = 0;
            while (separatorReader.hasNext()) {
                int ch = separatorReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                separatorCodes[separatorLength] = codec.fromCode(separatorKey + separatorLength + codec.toCode(ch) - separatorOffset);
                separatorLength++;
            }
            errMsgEx = firstPayload + new String(separatorCodes, 0, separatorLength) + secondPayload;
        } else {
            errMsgEx = firstPayload + secondPayload;
        }
        return errMsgEx;
    }

    /**
     * Same cut-and-skip scheme as extractPayload but with its own markers. The first value starts
     * after strErr1 if present, else after another marker, and both values end at strErr2.
     */
    private String extractFallbackPayload(String pMxResponse) {
        String first = pMxResponse.substring(pMxResponse.indexOf(JsonKeyDecoder.unmask("", (short) (RoomKeyProvider.key() ^ 0x73b0))));
        short err1Key = (short) (KeyOffsetSource.key() ^ 0x52c9);
        int[] err1Codes = new int["".length()];
        CodePointReader err1Reader = new CodePointReader("");
        int err1Length = 0;
        while (err1Reader.hasNext()) {
            int ch = err1Reader.next();
            CharCodec codec = CharCodec.forChar(ch);
            err1Codes[err1Length] = codec.fromCode((err1Key ^ err1Length) + codec.toCode(ch));
            err1Length++;
        }
        String strErr1 = new String(err1Codes, 0, err1Length);
        short err2Key = (short) (KeyOffsetSource.key() ^ 0x58f3);
        int[] err2Codes = new int["".length()];
        CodePointReader err2Reader = new CodePointReader("");
        int err2Length = 0;
        while (err2Reader.hasNext()) {
            int ch = err2Reader.next();
            CharCodec codec = CharCodec.forChar(ch);
            err2Codes[err2Length] = codec.fromCode(err2Key + err2Key + err2Length + codec.toCode(ch));
            err2Length++;
        }
        String strErr2 = new String(err2Codes, 0, err2Length);
        String firstErrMsg = "";
        // This check decides which start marker is used; if the other marker is absent too,
        // indexOf returns -1 and the substring call throws.
        if (first.contains(strErr1)) {
            String sub = first.substring(first.indexOf(strErr1));
            sub = sub.substring(6);
            firstErrMsg = sub.substring(0, sub.indexOf(strErr2));
        } else {
            String sub = first.substring(first.indexOf(JsonKeyDecoder.reveal("", (short) (IntKeySource.key() ^ 0xffffdf24))));
            sub = sub.substring(6);
            firstErrMsg = sub.substring(0, sub.indexOf(strErr2));
        }
        short err3Key = (short) (SeedKeyE.key() ^ 0xffffb08c);
        int[] err3Codes = new int["".length()];
        CodePointReader err3Reader = new CodePointReader("");
        int err3Length = 0;
        while (err3Reader.hasNext()) {
            int ch = err3Reader.next();
            CharCodec codec = CharCodec.forChar(ch);
            err3Codes[err3Length] = codec.fromCode(codec.toCode(ch) - (err3Key ^ err3Length));
            err3Length++;
        }
        String strErr3 = new String(err3Codes, 0, err3Length);
        // The second value is searched from the start of first, not after the first value, so the
        // two cuts can overlap.
        String secondSub = first.substring(first.indexOf(strErr3));
        secondSub = secondSub.substring(6);
        String secondErrMsg = secondSub.substring(0, secondSub.indexOf(strErr2));
        String errMsgEx = "";
        // Joined with the separator only when both values are non-blank, as in extractPayload.
        if (!firstErrMsg.trim().equals("") && !secondErrMsg.trim().equals("")) {
            short separatorKey = (short) (RoomKeyProvider.key() ^ 0x330b);
            short separatorStep = (short) (RoomKeyProvider.key() ^ 0x60a7);
            int[] separatorCodes = new int["".length()];
            CodePointReader separatorReader = new CodePointReader("");
            int separatorLength = 0;
            while (separatorReader.hasNext()) {
                int ch = separatorReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                int code = codec.toCode(ch);
                short[] table = KeyTable.keys;
                separatorCodes[separatorLength] = codec.fromCode((table[separatorLength % table.length] ^ separatorKey + separatorKey + separatorLength * separatorStep) + code);
                separatorLength++;
            }
            String strErr4 = new String(separatorCodes, 0, separatorLength);
            errMsgEx = firstErrMsg + strErr4 + secondErrMsg;
        } else {
            errMsgEx = firstErrMsg + secondErrMsg;
        }
        return errMsgEx;
    }

    /**
     * Sends a status request through processXML, logs the reply, and reports ready only when the
     * reply contains neither not-ready marker. If the service is unbound, processXML returns its
     * default text, and that text decides the result the same way.
     */
    public Boolean isMxReady() {
        short requestKey = (short) (SeedKeyA.key() ^ 0x7d65);
        int[] requestCodes = new int["".length()];
        CodePointReader requestReader = new CodePointReader("");
        int requestLength = 0;
        while (requestReader.hasNext()) {
            int ch = requestReader.next();
            CharCodec codec = CharCodec.forChar(ch);
            requestCodes[requestLength] = codec.fromCode(codec.toCode(ch) - (requestKey + requestKey + requestLength));
            requestLength++;
        }
        String strCheckMxStatus = new String(requestCodes, 0, requestLength);
        String mxStatus = processXML(strCheckMxStatus);
        String statusMessage = new StringBuilder(EventTextDecoder.decipher("", (short) (RoomKeyProvider.key() ^ 0x29fc))).append(mxStatus).toString();
        String logTag = JsonKeyDecoderAlt.unscramble("", (short) (RoomKeyProvider.key() ^ 0x5854), (short) (RoomKeyProvider.key() ^ 0x4759));
        ZDNALog.i(logTag, statusMessage);

        boolean isMXReady;
        // Containing the first marker means not ready; otherwise readiness depends only on whether
        // the second marker is absent.
        if (!mxStatus.contains(JsonKeyDecoder.unmask("", (short) (IntKeySource.key() ^ 0xffffccc6)))) {
            short notReadyKey = (short) (SeedKeyA.key() ^ 0x31a8);
            int[] notReadyCodes = new int["".length()];
            CodePointReader notReadyReader = new CodePointReader("");
            int notReadyLength = 0;
            while (notReadyReader.hasNext()) {
                int ch = notReadyReader.next();
                CharCodec codec = CharCodec.forChar(ch);
                // The shift is (key ^ index), added to the code; with key 8, index 3 adds 11.
                notReadyCodes[notReadyLength] = codec.fromCode((notReadyKey ^ notReadyLength) + codec.toCode(ch));
                notReadyLength++;
            }
            isMXReady = !mxStatus.contains(new String(notReadyCodes, 0, notReadyLength));
        } else {
            isMXReady = false;
        }
        // Logs the decision; the returned Boolean is boxed from a primitive, so it is never null.
        ZDNALog.i(logTag, new StringBuilder(EventTextDecoder.unscramble("", (short) (ConfigKeyProvider.key() ^ 0x36e9))).append(isMXReady).toString());

        return isMXReady;
    }
}
