/*
 * Runs as a scheduled job that logs the stored running flag and checks KrService. startSyncService
 * is called when the service is not running, when its instance is null, or when the check throws.
 * The job is then finished without a retry, and it is scheduled again through Utils.scheduleJob
 * only when a stored configuration string is non-empty. startSyncService has two paths: above
 * Android 11 it reads a configuration file into a ZDMServiceManager whose callback only logs, and
 * below that it starts KrService in the foreground with the stored version. Tags, messages and
 * preference keys all come from decode loops or decoder helpers keyed by the key providers.
 */
package com.zebra.zebradna.app.core.android.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import com.zebra.zebradna.app.utils.DeviceUtils;
import com.zebra.zebradna.app.utils.SharedPreferenceHandler;
import com.zebra.zebradna.app.utils.Utils;
import com.zebra.zebradna.app.utils.ZDNALog;
import com.zebra.zebradna.app.zdm.IZDMCallback;
import com.zebra.zebradna.app.zdm.ZDMServiceManager;
import com.zebra.zebradna.domain.model.Config;

import java.util.Objects;

import app.core.CharCodec;
import app.core.ClientKeyProvider;
import codec.CodePointReader;
import app.core.ConfigKeyProvider;
import app.core.DimensionTextDecoder;
import app.core.DisplayKeyProvider;
import app.core.EventTextDecoder;
import app.core.IntKeySource;
import app.core.JsonKeyDecoder;
import app.core.KeyOffsetSource;
import codec.KeyTable;
import app.core.RoomKeyProvider;
import codec.SaltKeySource;
import codec.SeedKeySource;
import codec.SymbolTextDecoder;

public class MDNAJobService extends JobService {
    /**
     * Decoded once at class load; the key is SeedKeySource XOR (KeyOffsetSource XOR a constant),
     * truncated to a short.
     */
    public static final String jobLogTag = DimensionTextDecoder.decode("",
            (short) (SeedKeySource.key() ^ (KeyOffsetSource.key() ^ (0x38b30bc7 ^ 0x9676fb7f))));

    @Override
    public boolean onStartJob(JobParameters params) {
        // decode the prefix of the running-state debug line
        short prefixBase = (short) (SeedKeySource.key() ^ 0xffffaec8);
        short prefixStep = (short) (SeedKeySource.key() ^ 0xffff81e9);
        int[] prefixChars = new int["".length()];
        CodePointReader prefixReader = new CodePointReader("");
        int prefixLength = 0;
        while (prefixReader.hasNext()) {
            int codePoint = prefixReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            short[] keys = KeyTable.keys;
            // Java binds * and + tighter than ^, so this is keys[i % len] ^ (2*prefixBase +
            // i*prefixStep), added to the value. The modulo cycles the key table: at index 3 the
            // key used is keys[3 % len].
            prefixChars[prefixLength] = codec.fromValue((keys[prefixLength % keys.length] ^ prefixBase + prefixBase + prefixLength * prefixStep) + value);
            prefixLength++;
        }
        String runningPrefix = new String(prefixChars, 0, prefixLength);

        // decode the start message
        short startBase = (short) (IntKeySource.key() ^ 0xffffe601);
        int[] startChars = new int["".length()];
        CodePointReader startReader = new CodePointReader("");
        int startLength = 0;
        while (startReader.hasNext()) {
            int codePoint = startReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            short[] keys = KeyTable.keys;
            // Same shape as the prefix formula but without a step: keys[i % len] ^ (2*startBase +
            // i), added to the value.
            startChars[startLength] = codec.fromValue((keys[startLength % keys.length] ^ startBase + startBase + startLength) + value);
            startLength++;
        }
        String startMessage = new String(startChars, 0, startLength);

        // A single tag is used for every log line in onStartJob, including the error path.
        String tag = SymbolTextDecoder.decode("", (short) (SaltKeySource.key() ^ 0x4ec5),
                (short) (SaltKeySource.key() ^ 0x3312));
        ZDNALog.i(tag, startMessage);
        //Start the service here
        Context context = getApplicationContext();
        // A failure anywhere in the state check lands in the catch below, which still calls
        // startSyncService, so a start is attempted on every path except a running service with a
        // live instance.
        try {
            StringBuilder builder = new StringBuilder(runningPrefix);
            String runningKey = SymbolTextDecoder.decodeMixed("", (short) (ConfigKeyProvider.key() ^ 0x6b71),
                    (short) (ConfigKeyProvider.key() ^ 0x4e9b));
            // The preference flag is only logged here; the branch below depends on KrService
            // state, not on this value.
            ZDNALog.d(tag, builder.append(SharedPreferenceHandler.getBoolean(context, runningKey)).toString());
            // There are three outcomes: running with an instance only logs, running with a null
            // instance starts sync, and not running starts sync.
            if (KrService.Companion.isServiceRunning()) {
                if (KrService.Companion.getInstance() != null) {
                    ZDNALog.i(tag, JsonKeyDecoder.decode("",
                            (short) (IntKeySource.key() ^ 0xffff9992), (short) (IntKeySource.key() ^ 0xffffa9f9)));
                } else {
                    short nullBase = (short) (SeedKeySource.key() ^ 0xffff8c72);
                    int[] nullChars = new int["".length()];
                    CodePointReader nullReader = new CodePointReader("");
                    int nullLength = 0;
                    while (nullReader.hasNext()) {
                        int codePoint = nullReader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        int value = codec.toValue(codePoint);
                        short[] keys = KeyTable.keys;
                        // Here the key term is subtracted: value − (keys[i % len] ^ (nullBase +
                        // i)).
                        nullChars[nullLength] = codec.fromValue(value - (keys[nullLength % keys.length] ^ nullBase + nullLength));
                        nullLength++;
                    }
                    ZDNALog.i(tag, new String(nullChars, 0, nullLength));
                    startSyncService(context);
                }
            } else {
                short stoppedBase = (short) (ConfigKeyProvider.key() ^ 0x6a9d);
                short stoppedStep = (short) (ConfigKeyProvider.key() ^ 0x53a1);
                int[] stoppedChars = new int["".length()];
                CodePointReader stoppedReader = new CodePointReader("");
                int stoppedLength = 0;
                while (stoppedReader.hasNext()) {
                    int codePoint = stoppedReader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    // The multiply runs before the XOR, giving value − ((i*stoppedStep) ^
                    // stoppedBase); the key table is not used.
                    stoppedChars[stoppedLength] = codec.fromValue(codec.toValue(codePoint) - (stoppedLength * stoppedStep ^ stoppedBase));
                    stoppedLength++;
                }
                ZDNALog.i(tag, new String(stoppedChars, 0, stoppedLength));
                startSyncService(context);
            }
        } catch (Exception e) {
            short errorBase = (short) (IntKeySource.key() ^ 0xffff8338);
            short errorOffset = (short) (IntKeySource.key() ^ 0xfffff992);
            int[] errorChars = new int["".length()];
            CodePointReader errorReader = new CodePointReader("");
            int errorLength = 0;
            while (errorReader.hasNext()) {
                int codePoint = errorReader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Two subtractions: value − (errorBase + i) − errorOffset.
                errorChars[errorLength] = codec.fromValue(codec.toValue(codePoint) - (errorBase + errorLength) - errorOffset);
                errorLength++;
            }
            // If the exception has no message, string concatenation appends the text "null".
            ZDNALog.e(tag, new String(errorChars, 0, errorLength) + e.getMessage());
            startSyncService(context);
        }
        // Passing false asks JobScheduler not to retry. This runs after the synchronous sync
        // attempt and before the reschedule check.
        jobFinished(params, false);
        // Without a stored configuration the job is not scheduled again from here, so it stops
        // recurring until something else schedules it.
        if (hasStoredConfig(context)) {
            short rescheduleBase = (short) (SeedKeySource.key() ^ 0xffffa297);
            short rescheduleStep = (short) (SeedKeySource.key() ^ 0xfffff260);
            int[] rescheduleChars = new int["".length()];
            CodePointReader rescheduleReader = new CodePointReader("");
            int rescheduleLength = 0;
            while (rescheduleReader.hasNext()) {
                int codePoint = rescheduleReader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] keys = KeyTable.keys;
                // The subtracted key is keys[i % len] ^ (i*rescheduleStep + rescheduleBase).
                rescheduleChars[rescheduleLength] = codec.fromValue(value - (keys[rescheduleLength % keys.length] ^ rescheduleLength * rescheduleStep + rescheduleBase));
                rescheduleLength++;
            }
            ZDNALog.i(tag, new String(rescheduleChars, 0, rescheduleLength));
            Utils.scheduleJob(context);
        }
        // Returning false tells JobScheduler that no work for this job continues on another
        // thread.
        return false;
    }

    /**
     * Reads the running flag and stored version, then starts the ZDM path or the foreground
     * service only when a configuration is stored.
     */
    private void startSyncService(Context context) {
        // This string serves both as the preference key for the version and as the extra name on
        // the KrService intent.
        final String ZDNA_VERSION_KEY = SymbolTextDecoder.decodeSingle("", (short) (RoomKeyProvider.key() ^ 0x2900));
        short tagBase = (short) (KeyOffsetSource.key() ^ 0x4fdb);
        int[] tagChars = new int["".length()];
        CodePointReader tagReader = new CodePointReader("");
        int tagLength = 0;
        while (tagReader.hasNext()) {
            int codePoint = tagReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // value − (2*tagBase + i).
            tagChars[tagLength] = codec.fromValue(codec.toValue(codePoint) - (tagBase + tagBase + tagLength));
            tagLength++;
        }
        String tag = new String(tagChars, 0, tagLength);
        String runningPrefix = EventTextDecoder.decode("", (short) (SaltKeySource.key() ^ 0x1f30));
        String runningKey = JsonKeyDecoder.decodeMixed("", (short) (SaltKeySource.key() ^ 0x7d17),
                (short) (SaltKeySource.key() ^ 0xb91));
        try {
            // Exceptions from preference reads, the ZDM setup or startForegroundService are logged
            // here and not rethrown, so onStartJob carries on to jobFinished.
            boolean running = SharedPreferenceHandler.getBoolean(context, runningKey);
            ZDNALog.i(tag, runningPrefix + running);
            // The version is read up front; only the foreground-service branch puts it on the
            // intent.
            String version = SharedPreferenceHandler.getString(context, ZDNA_VERSION_KEY);
            if (hasStoredConfig(context)) {
                short configBase = (short) (RoomKeyProvider.key() ^ 0x2621);
                int[] configChars = new int["".length()];
                CodePointReader configReader = new CodePointReader("");
                int configLength = 0;
                while (configReader.hasNext()) {
                    int codePoint = configReader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    // Adds configBase + i to each value.
                    configChars[configLength] = codec.fromValue(configBase + configLength + codec.toValue(codePoint));
                    configLength++;
                }
                ZDNALog.i(tag, new String(configChars, 0, configLength));
                // The branch is chosen by DeviceUtils.isVersionAboveA11: true goes through
                // ZDMServiceManager, false starts KrService directly.
                if (DeviceUtils.isVersionAboveA11()) {
                    short zdmBase = (short) (ClientKeyProvider.key() ^ 0x57dd);
                    int[] zdmChars = new int["".length()];
                    CodePointReader zdmReader = new CodePointReader("");
                    int zdmLength = 0;
                    while (zdmReader.hasNext()) {
                        int codePoint = zdmReader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        // The parentheses matter: (zdmBase ^ i) is computed first and then added,
                        // since + would otherwise bind before ^.
                        zdmChars[zdmLength] = codec.fromValue((zdmBase ^ zdmLength) + codec.toValue(codePoint));
                        zdmLength++;
                    }
                    ZDNALog.i(tag, new String(zdmChars, 0, zdmLength));
                    initZdmService();
                } else {
                    ZDNALog.i(tag, EventTextDecoder.decodeShifted("", (short) (IntKeySource.key() ^ 0xffffb531)));
                    Intent intent = new Intent(context, KrService.class);
                    intent.putExtra(ZDNA_VERSION_KEY, version);
                    // A service started this way must call startForeground soon after it starts,
                    // or the platform stops the app.
                    context.startForegroundService(intent);
                }
            } else {
                // With no stored configuration, only a log line is written and nothing is started.
                ZDNALog.i(tag, DimensionTextDecoder.decodeShifted("", (short) (IntKeySource.key() ^ 0xffff8dcc)));
            }
        } catch (Exception e) {
            ZDNALog.e(tag, EventTextDecoder.decodeMasked("", (short) (IntKeySource.key() ^ 0xffffb7b6)) + e.getMessage());
        }
    }

    /**
     * Used by both startSyncService and the reschedule check. TextUtils.isEmpty treats null as
     * empty, so a missing preference counts as no configuration.
     */
    private boolean hasStoredConfig(Context context) {
        String storedConfig = SharedPreferenceHandler.getString(context,
                DimensionTextDecoder.decodeMixed("", (short) (IntKeySource.key() ^ 0xffff8bab), (short) (IntKeySource.key() ^ 0xfffff18d)));
        return !TextUtils.isEmpty(storedConfig);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        short tagBase = (short) (SaltKeySource.key() ^ 0x1fb1);
        int[] tagChars = new int["".length()];
        CodePointReader tagReader = new CodePointReader("");
        int tagLength = 0;
        while (tagReader.hasNext()) {
            int codePoint = tagReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // Three times the base plus the index is added to each value.
            tagChars[tagLength] = codec.fromValue(tagBase + tagBase + tagBase + tagLength + codec.toValue(codePoint));
            tagLength++;
        }
        ZDNALog.i(new String(tagChars, 0, tagLength), JsonKeyDecoder.decodeSingle("", (short) (SeedKeySource.key() ^ 0xffff8ad8)));
        // Returning false asks JobScheduler not to reschedule the job after it is stopped.
        return false;
    }


    /**
     * Builds a logging-only callback, reads the configuration JSON from a file, and hands both to
     * a new ZDMServiceManager; the manager instance is not kept.
     */
    private void initZdmService() {
        IZDMCallback callBack = new IZDMCallback() {
            @Override
            public void onZDMReady(Messenger msgService) {
                // The interface's default onZDMReady runs before this override logs.
                IZDMCallback.super.onZDMReady(msgService);
                short tagBase = (short) (DisplayKeyProvider.key() ^ 0x7ecc);
                short tagStep = (short) (DisplayKeyProvider.key() ^ 0x6c7a);
                int[] tagChars = new int["".length()];
                CodePointReader tagReader = new CodePointReader("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int codePoint = tagReader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    // (i*tagStep ^ tagBase) is added to each value.
                    tagChars[tagLength] = codec.fromValue((tagLength * tagStep ^ tagBase) + codec.toValue(codePoint));
                    tagLength++;
                }
                String tag = new String(tagChars, 0, tagLength);
                short readyBase = (short) (ClientKeyProvider.key() ^ 0x34e6);
                short readyStep = (short) (ClientKeyProvider.key() ^ 0xfd5);
                int[] readyChars = new int["".length()];
                CodePointReader readyReader = new CodePointReader("");
                int readyLength = 0;
                while (readyReader.hasNext()) {
                    int codePoint = readyReader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    readyChars[readyLength] = codec.fromValue(codec.toValue(codePoint) - (readyLength * readyStep ^ readyBase));
                    readyLength++;
                }
                ZDNALog.i(tag, new String(readyChars, 0, readyLength));
            }

            @Override
            public void onResult(String response, Config configData) {
                short tagBase = (short) (ConfigKeyProvider.key() ^ 0x10ad);
                int[] tagChars = new int["".length()];
                CodePointReader tagReader = new CodePointReader("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int codePoint = tagReader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    int value = codec.toValue(codePoint);
                    short[] keys = KeyTable.keys;
                    // keys[i % len] ^ (2*tagBase + i), added to the value.
                    tagChars[tagLength] = codec.fromValue((keys[tagLength % keys.length] ^ tagBase + tagBase + tagLength) + value);
                    tagLength++;
                }
                ZDNALog.i(new String(tagChars, 0, tagLength),
                        SymbolTextDecoder.decode("", (short) (ConfigKeyProvider.key() ^ 0x675f), (short) (ConfigKeyProvider.key() ^ 0x3c81)));
            }
        };
        // decode the name of the file holding the ZDM configuration
        short fileBase = (short) (ClientKeyProvider.key() ^ 0x65ee);
        short fileStep = (short) (ClientKeyProvider.key() ^ 0x3f20);
        int[] fileChars = new int["".length()];
        CodePointReader fileReader = new CodePointReader("");
        int fileLength = 0;
        while (fileReader.hasNext()) {
            int codePoint = fileReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            short[] keys = KeyTable.keys;
            // Subtracts keys[i % len] ^ (i*fileStep + fileBase).
            fileChars[fileLength] = codec.fromValue(value - (keys[fileLength % keys.length] ^ fileLength * fileStep + fileBase));
            fileLength++;
        }
        String fileName = new String(fileChars, 0, fileLength);
        String jsonData = Utils.readFromFile(fileName);
        // If the file read returns null, requireNonNull throws a NullPointerException, which
        // reaches startSyncService's catch and is logged there.
        new ZDMServiceManager(Objects.requireNonNull(jsonData), null, callBack);
    }
}
