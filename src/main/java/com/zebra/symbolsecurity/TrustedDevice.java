/*
 * Decides, through a chain of device and caller checks, whether to report true, and loads a native
 * library after verifying a signature over bytes read from a device file or a bundled asset.
 * isCallerNotAGoat drives everything. A reflective property check picks one of three routes: an
 * encrypted file is decrypted with an embedded public key and compared against system properties,
 * or a library file is paired with embedded signature bytes and both are handed to
 * loadNativeLibrary, or a reflective static call is made and any Error it throws decides the
 * answer. All shared state is static. The static initializer fills the path and name strings, and
 * isCallerNotAGoat then fills the File fields, streams and byte arrays that loadNativeLibrary
 * reads, so loadNativeLibrary depends on isCallerNotAGoat having set them during the same call.
 * Most failures are printed and turned into a false result rather than thrown.
 */
package com.zebra.symbolsecurity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import app.core.JsonKeyDecoder;
import app.core.ClientKeyProvider;
import app.core.DisplayKeyProvider;
import app.core.IntKeySource;
import app.core.RoomKeyProvider;
import app.core.CharCodec;
import app.core.EventTextDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.DimensionTextDecoder;
import core.CodePointReader;
import core.KeyTable;
import app.core.ConfigKeyProvider;
import app.core.SeedKeyA;
import app.core.SeedKeyE;
import app.core.KeyOffsetSource;

public class TrustedDevice {
    /**
     * Base64 text of an X.509 certificate. loadNativeLibrary decodes it with flag 0
     * (Base64.DEFAULT) and uses the certificate to verify signatureBytes against signedContent.
     */
    public static final byte[] pubKey = {};
    /**
     * Bytes read back from the app-private copy of the bundled asset. loadNativeLibrary loads that
     * copy only when signedContent equals these bytes. The field is assigned only when a fresh
     * copy is written.
     */
    public static byte[] cachedContentBytes;
    /**
     * Value that loadNativeLibrary returns. It is set from libraryLoaded after the load attempt
     * and left unchanged when System.load throws.
     */
    public static boolean nativeLoaded;
    /**
     * Assigned at the start of isCallerNotAGoat. isSystemApp and isUserInstalled read it for their
     * package lookups, so they depend on that assignment having run first.
     */
    public Context context;
    /**
     * Result of the last Signature.verify call in loadNativeLibrary. A false value stops that
     * method before any library is loaded.
     */
    public static boolean signatureValid;
    public static byte[] pendingBytes;
    /**
     * App-private copy of a bundled asset. It is created under the directory named cacheDirName in
     * the non-system copy branches and deleted once loadNativeLibrary has returned.
     */
    public static File cacheFile;
    /**
     * Wraps one of the embedded GetCertBytes arrays. Its content becomes signatureBytes, which is
     * the value passed to Signature.verify.
     */
    public static InputStream certStream;
    /**
     * Stream over the chosen library file or asset. Its content becomes signedContent, which is
     * the data fed to Signature.update and the reference that later files on disk are compared
     * with.
     */
    public static InputStream signatureStream;

    /**
     * Candidate files under libDirPath that use the certificate-style names. In both
     * isCallerNotAGoat and loadNativeLibrary's system branch they are tried in a fixed order
     * together with dataFile32.
     */
    public static File sysFile;
    public static File pieFile;
    /**
     * Bytes of the chosen library file or asset. These are the bytes the signature covers, and the
     * non-system load branches compare candidate files against them.
     */
    public static byte[] signedContent;
    /**
     * Embedded bytes belonging to the chosen file family, read from certStream and passed to
     * Signature.verify.
     */
    public static byte[] signatureBytes;
    /**
     * dataFile32 pairs libDirPath with certFileName32, and externalFile32 pairs codeDirPath with
     * libFileName32. The alt fields below use dataDirPath or altDataDirPath with the same names.
     * All are assigned only in the system-app branch of isCallerNotAGoat.
     */
    public static File dataFile32;
    public static File externalFile32;
    public static File altDataFile32;
    public static File altFile32;
    public static File altSysFile;
    public static File altPieFile;
    /**
     * Set to true after each successful System.load in loadNativeLibrary and read at its end to
     * set nativeLoaded. The code shown here never resets it, so as a static field it carries over
     * between calls.
     */
    public static boolean libraryLoaded;
    /**
     * Fixed legacy paths, wrapped as File objects only when the caller holds one of the listed
     * system UIDs, in both isCallerNotAGoat and loadNativeLibrary.
     */
    public static File legacyQFile;
    public static File legacyPieFile;
    public static File legacyFile32;

    public static final boolean debugEnabled = false;
    /**
     * Tag for every Log call in this class. It is filled in the static initializer, which class
     * initialization completes before any method here runs.
     */
    public static String logTag = "";
    /**
     * File names joined to the directory paths below. They are assigned once when the class
     * initializes.
     */
    public static String certFileNamePie = "";
    public static String certFileNameSys = "";
    /**
     * Name passed to Context.getDir for the private directory that holds the copied asset. The
     * same name and mode are used when copying and when loading, so both resolve to the same
     * directory.
     */
    public static String altDataDirPath = "";
    public static String cacheDirName = "";

    public static final String getVersion;
    public static final String defaultTag;
    /**
     * Absolute legacy paths that are handed straight to System.load in the system-UID branch, and
     * only after their bytes match signedContent.
     */
    public static String legacyFilePath32 = "";
    public static String libFileName32 = "";
    public static String certFileName32 = "";
    public static String legacyPiePath = "";
    /**
     * Directory prefixes that are joined to the file names with the separator text built inside
     * each method.
     */
    public static String codeDirPath = "";
    public static String legacyQPath = "";
    public static String libDirPath = "";
    public static String dataDirPath = "";
    public static final String defaultLabel;

    static {
        // Every path and name field is filled here when the class initializes. Each one comes from
        // its own text and a key, where the key is a provider value XORed with a constant. The
        // decoder calls and the inline loops both produce such strings.
        dataDirPath = DimensionTextDecoder.decode("", (short) (SeedKeyA.key() ^ 0x6e05), (short) (SeedKeyA.key() ^ 0x41f7));
        // Each inline loop follows one pattern. It walks the source text by code point, asks
        // CharCodec for the codec of that code point, converts the code point to a codec value,
        // adds or subtracts an offset built from a key, a step and the index, and maps the result
        // back. Java binds * before ^, so with key1 = 5 and step1 = 3 the offset at index 2 is
        // (2*3)^5 = 3.
        short key1 = (short) (SeedKeyE.key() ^ 0xffffd261);
        short step1 = (short) (SeedKeyE.key() ^ 0xffffdbce);
        // The array is sized by the source's char count, which is never smaller than its
        // code-point count. new String then uses only the first i1 entries, which are the ones
        // actually filled.
        int[] iArr1 = new int["".length()];
        CodePointReader codePointReader1 = new CodePointReader("");
        int i1 = 0;
        while (codePointReader1.hasNext()) {
            int codePoint1 = codePointReader1.nextCodePoint();
            CharCodec codec1 = CharCodec.forCodePoint(codePoint1);
            iArr1[i1] = codec1.fromValue((i1 * step1 ^ key1) + codec1.toValue(codePoint1));
            i1++;
        }
        altDataDirPath = new String(iArr1, 0, i1);
        libDirPath = DimensionTextDecoder.decodeText("", (short) (SeedKeyA.key() ^ 0x4485), (short) (SeedKeyA.key() ^ 0x1f31));
        // The single-key helpers take one key. The DimensionTextDecoder and JsonKeyDecoderAlt
        // calls take two, each being a provider value XORed with its own constant.
        codeDirPath = JsonKeyDecoder.decode("", (short) (ClientKeyProvider.key() ^ 0x1d70));
        certFileNamePie = JsonKeyDecoderAlt.decode("", (short) (ClientKeyProvider.key() ^ 0x4d8), (short) (ClientKeyProvider.key() ^ 0x7f5));
        short key2 = (short) (SeedKeyE.key() ^ 0xffffc9df);
        int[] iArr2 = new int["".length()];
        CodePointReader codePointReader2 = new CodePointReader("");
        int i2 = 0;
        while (codePointReader2.hasNext()) {
            int codePoint2 = codePointReader2.nextCodePoint();
            CharCodec codec2 = CharCodec.forCodePoint(codePoint2);
            // The index is XORed with the key rather than added, so with key2 = 6 the offsets for
            // indexes 0, 1 and 2 are 6, 7 and 4.
            iArr2[i2] = codec2.fromValue(codec2.toValue(codePoint2) - (key2 ^ i2));
            i2++;
        }
        certFileNameSys = new String(iArr2, 0, i2);
        short key3 = (short) (RoomKeyProvider.key() ^ 0x2cf9);
        int[] iArr3 = new int["".length()];
        CodePointReader codePointReader3 = new CodePointReader("");
        int i3 = 0;
        while (codePointReader3.hasNext()) {
            int codePoint3 = codePointReader3.nextCodePoint();
            CharCodec codec3 = CharCodec.forCodePoint(codePoint3);
            // The offset grows by one per index: with key3 = 10 the first three code points lose
            // 10, 11 and 12.
            iArr3[i3] = codec3.fromValue(codec3.toValue(codePoint3) - (key3 + i3));
            i3++;
        }
        certFileName32 = new String(iArr3, 0, i3);
        libFileName32 = EventTextDecoder.decode("", (short) (DisplayKeyProvider.key() ^ 0x22ab));
        short key4 = (short) (SeedKeyE.key() ^ 0xffff81ab);
        int[] iArr4 = new int["".length()];
        CodePointReader codePointReader4 = new CodePointReader("");
        int i4 = 0;
        while (codePointReader4.hasNext()) {
            int codePoint4 = codePointReader4.nextCodePoint();
            CharCodec codec4 = CharCodec.forCodePoint(codePoint4);
            // XOR of key and index is added here instead of subtracted: with key4 = 6, indexes 0,
            // 1 and 2 gain 6, 7 and 4.
            iArr4[i4] = codec4.fromValue((key4 ^ i4) + codec4.toValue(codePoint4));
            i4++;
        }
        legacyQPath = new String(iArr4, 0, i4);
        short key5 = (short) (SeedKeyE.key() ^ 0xffffc403);
        int[] iArr5 = new int["".length()];
        CodePointReader codePointReader5 = new CodePointReader("");
        int i5 = 0;
        while (codePointReader5.hasNext()) {
            int codePoint5 = codePointReader5.nextCodePoint();
            CharCodec codec5 = CharCodec.forCodePoint(codePoint5);
            iArr5[i5] = codec5.fromValue(key5 + i5 + codec5.toValue(codePoint5));
            i5++;
        }
        legacyFilePath32 = new String(iArr5, 0, i5);
        short key6 = (short) (SeedKeyA.key() ^ 0xc1a);
        short step6 = (short) (SeedKeyA.key() ^ 0x5817);
        int[] iArr6 = new int["".length()];
        CodePointReader codePointReader6 = new CodePointReader("");
        int i6 = 0;
        while (codePointReader6.hasNext()) {
            int codePoint6 = codePointReader6.nextCodePoint();
            CharCodec codec6 = CharCodec.forCodePoint(codePoint6);
            // The net offset is key6 - step6 + i6, so with key6 = 9 and step6 = 4 index 0 gains 5
            // and index 1 gains 6.
            iArr6[i6] = codec6.fromValue(key6 + i6 + codec6.toValue(codePoint6) - step6);
            i6++;
        }
        legacyPiePath = new String(iArr6, 0, i6);
        cacheDirName = EventTextDecoder.decodeText("", (short) (DisplayKeyProvider.key() ^ 0xb56));
        short key7 = (short) (RoomKeyProvider.key() ^ 0x17ac);
        int[] iArr7 = new int["".length()];
        CodePointReader codePointReader7 = new CodePointReader("");
        int i7 = 0;
        while (codePointReader7.hasNext()) {
            int codePoint7 = codePointReader7.nextCodePoint();
            CharCodec codec7 = CharCodec.forCodePoint(codePoint7);
            // The key counts twice, so key7 = 3 gives offsets 6, 7 and 8 for the first three
            // indexes.
            iArr7[i7] = codec7.fromValue(codec7.toValue(codePoint7) - (key7 + key7 + i7));
            i7++;
        }
        logTag = new String(iArr7, 0, i7);
        short key8 = (short) (ConfigKeyProvider.key() ^ 0x744a);
        int[] iArr8 = new int["".length()];
        CodePointReader codePointReader8 = new CodePointReader("");
        int i8 = 0;
        while (codePointReader8.hasNext()) {
            int codePoint8 = codePointReader8.nextCodePoint();
            CharCodec codec8 = CharCodec.forCodePoint(codePoint8);
            iArr8[i8] = codec8.fromValue(key8 + i8 + codec8.toValue(codePoint8));
            i8++;
        }
        getVersion = new String(iArr8, 0, i8);
        defaultTag = EventTextDecoder.decodeValue("", (short) (ClientKeyProvider.key() ^ 0x20a));
        defaultLabel = EventTextDecoder.decode("", (short) (ClientKeyProvider.key() ^ 0x3c16));
    }

    /**
     * Returns whether the device and caller pass the checks, and fills context and the shared
     * static fields along the way. The answer comes from one of three places. When
     * checkSystemProperty and isLibraryPresent both hold, it is verifyEncryptedPayload's answer.
     * When only checkSystemProperty holds, it is loadNativeLibrary's answer, after the streams
     * have been chosen and read. Otherwise it comes from a reflective static call. Checked
     * throwables that escape are rethrown unchecked.
     */
    public boolean isCallerNotAGoat(Context context) {
        // The outer try catches Throwable so that causes unwrapped from InvocationTargetException,
        // which may be checked exceptions, can leave through rethrowUnchecked without a throws
        // clause.
        try {
            short key1 = (short) (ClientKeyProvider.key() ^ 0x1d5f);
            int[] iArr1 = new int["".length()];
            CodePointReader codePointReader1 = new CodePointReader("");
            int i1 = 0;
            while (codePointReader1.hasNext()) {
                int codePoint1 = codePointReader1.nextCodePoint();
                CharCodec codec1 = CharCodec.forCodePoint(codePoint1);
                int value1 = codec1.toValue(codePoint1);
                short[] table1 = KeyTable.entries;
                // Here + binds before ^, so the table entry is XORed with (key1 + i1).
                // KeyTable.entries is indexed modulo its length, so its values repeat for texts
                // longer than the table.
                iArr1[i1] = codec1.fromValue(value1 - (table1[i1 % table1.length] ^ key1 + i1));
                i1++;
            }
            // Text placed between a directory path and a file name in every File built below.
            String separator = new String(iArr1, 0, i1);
            short key2 = (short) (SeedKeyE.key() ^ 0xffff900a);
            short step2 = (short) (SeedKeyE.key() ^ 0xffffba8d);
            int[] iArr2 = new int["".length()];
            CodePointReader codePointReader2 = new CodePointReader("");
            int i2 = 0;
            while (codePointReader2.hasNext()) {
                int codePoint2 = codePointReader2.nextCodePoint();
                CharCodec codec2 = CharCodec.forCodePoint(codePoint2);
                iArr2[i2] = codec2.fromValue(codec2.toValue(codePoint2) - (key2 + i2) - step2);
                i2++;
            }
            // Prefix for the log line that reports externalFile32's absolute path.
            String pathLogPrefix = new String(iArr2, 0, i2);
            short key3 = (short) (ClientKeyProvider.key() ^ 0x6d7a);
            short step3 = (short) (ClientKeyProvider.key() ^ 0x6c9b);
            int[] iArr3 = new int["".length()];
            CodePointReader codePointReader3 = new CodePointReader("");
            int i3 = 0;
            while (codePointReader3.hasNext()) {
                int codePoint3 = codePointReader3.nextCodePoint();
                CharCodec codec3 = CharCodec.forCodePoint(codePoint3);
                int value3 = codec3.toValue(codePoint3);
                short[] table3 = KeyTable.entries;
                iArr3[i3] = codec3.fromValue(value3 - (table3[i3 % table3.length] ^ i3 * step3 + key3));
                i3++;
            }
            // Prefix for the log line that reports isSys once both streams have been read.
            String systemLogPrefix = new String(iArr3, 0, i3);
            // Stored here because isSystemApp and isUserInstalled, which run later, read this
            // field.
            this.context = context;

            // A true result selects the file-based routes. A false result skips this whole block
            // and leads to the reflective call after it.
            if (checkSystemProperty()) {
                // If either fixed path checked by isLibraryPresent exists, the whole answer comes
                // from verifyEncryptedPayload and none of the signature or library code below
                // runs.
                if (isLibraryPresent()) {
                    short key4 = (short) (IntKeySource.key() ^ 0xfffffba0);
                    int[] iArr4 = new int["".length()];
                    CodePointReader codePointReader4 = new CodePointReader("");
                    int i4 = 0;
                    while (codePointReader4.hasNext()) {
                        int codePoint4 = codePointReader4.nextCodePoint();
                        CharCodec codec4 = CharCodec.forCodePoint(codePoint4);
                        // The key counts three times: key4 = 2 gives offsets 6, 7 and 8 for
                        // indexes 0, 1 and 2.
                        iArr4[i4] = codec4.fromValue(key4 + key4 + key4 + i4 + codec4.toValue(codePoint4));
                        i4++;
                    }
                    logInfo(new String(iArr4, 0, i4));
                    return verifyEncryptedPayload();
                }

                short key5 = (short) (ConfigKeyProvider.key() ^ 0x6d09);
                int[] iArr5 = new int["".length()];
                CodePointReader codePointReader5 = new CodePointReader("");
                int i5 = 0;
                while (codePointReader5.hasNext()) {
                    int codePoint5 = codePointReader5.nextCodePoint();
                    CharCodec codec5 = CharCodec.forCodePoint(codePoint5);
                    iArr5[i5] = codec5.fromValue(codec5.toValue(codePoint5) - (key5 + key5 + i5));
                    i5++;
                }
                logInfo(new String(iArr5, 0, i5));
                // True only for a system app that has not been updated. It decides between device
                // paths and bundled assets, and it is later passed to loadNativeLibrary as its
                // system argument.
                boolean isSys = isSystemApp();

                // Any Exception while choosing, opening, reading or closing the streams is printed
                // and turns into false. loadNativeLibrary is therefore reached only after all of
                // those steps succeed.
                try {
                    if (isSys) {
                        // These eight files use the same directory and name pairs that
                        // loadNativeLibrary's system branch passes to System.load, so a change
                        // here needs the same change there.
                        dataFile32 = new File(libDirPath + separator + certFileName32);
                        pieFile = new File(libDirPath + separator + certFileNamePie);
                        sysFile = new File(libDirPath + separator + certFileNameSys);
                        externalFile32 = new File(codeDirPath + separator + libFileName32);
                        altDataFile32 = new File(dataDirPath + separator + certFileName32);
                        altPieFile = new File(dataDirPath + separator + certFileNamePie);
                        altSysFile = new File(dataDirPath + separator + certFileNameSys);
                        altFile32 = new File(altDataDirPath + separator + libFileName32);
                        String.valueOf(Build.BOARD);
                        // readBuildProperty returns an empty string on failure and a non-null
                        // string otherwise, so the equals below needs no null check.
                        String board = readBuildProperty();

                        short key6 = (short) (SeedKeyA.key() ^ 0x29f0);
                        int[] iArr6 = new int["".length()];
                        CodePointReader codePointReader6 = new CodePointReader("");
                        int i6 = 0;
                        while (codePointReader6.hasNext()) {
                            int codePoint6 = codePointReader6.nextCodePoint();
                            CharCodec codec6 = CharCodec.forCodePoint(codePoint6);
                            iArr6[i6] = codec6.fromValue(codec6.toValue(codePoint6) - (key6 + key6 + key6 + i6));
                            i6++;
                        }
                        String sysHwk = new String(iArr6, 0, i6);

                        // The checks run in this order and the first match wins. This first branch
                        // opens sysFile without checking that it exists, so a missing file throws
                        // FileNotFoundException into the catch that returns false.
                        if (board.equals(sysHwk)) {
                            certStream = new ByteArrayInputStream(GetCertBytes.signatureCertSysHwk);
                            signatureStream = new FileInputStream(sysFile);
                        } else if (isPropertyShort()) {
                            if (externalFile32.exists() || altFile32.exists()) {
                                // The log always shows externalFile32's path, even when the stream
                                // actually comes from altFile32.
                                Log.i(logTag, new StringBuilder(pathLogPrefix).append(externalFile32.getAbsolutePath()).toString());

                                // externalFile32 is preferred over altFile32 when both exist.
                                if (externalFile32.exists()) {
                                    signatureStream = new FileInputStream(externalFile32);
                                } else if (altFile32.exists()) {
                                    signatureStream = new FileInputStream(altFile32);
                                }
                                // Each branch pairs a file family with its own GetCertBytes array,
                                // so the embedded bytes belong to the same family as the file they
                                // are checked against.
                                certStream = new ByteArrayInputStream(GetCertBytes.signatureCertFor32);
                            }
                        } else if (dataFile32.exists() || altDataFile32.exists()) {
                            // The libDirPath file is tried before its dataDirPath twin. The same
                            // preference holds for the Pie and Sys families below.
                            if (dataFile32.exists()) {
                                signatureStream = new FileInputStream(dataFile32);
                            } else if (altDataFile32.exists()) {
                                signatureStream = new FileInputStream(altDataFile32);
                            }

                            Log.i(logTag, JsonKeyDecoderAlt.decodeText("", (short) (RoomKeyProvider.key() ^ 0x30b), (short) (RoomKeyProvider.key() ^ 0x505d)));
                            certStream = new ByteArrayInputStream(GetCertBytes.signatureCertForQ);
                        } else if (pieFile.exists() || altPieFile.exists()) {
                            if (pieFile.exists()) {
                                signatureStream = new FileInputStream(pieFile);
                            } else if (altPieFile.exists()) {
                                signatureStream = new FileInputStream(altPieFile);
                            }

                            certStream = new ByteArrayInputStream(GetCertBytes.signatureCertForPie);
                        } else if (sysFile.exists() || altSysFile.exists()) {
                            if (sysFile.exists()) {
                                signatureStream = new FileInputStream(sysFile);
                            } else if (altSysFile.exists()) {
                                signatureStream = new FileInputStream(altSysFile);
                            }

                            certStream = new ByteArrayInputStream(GetCertBytes.signatureCertSys);
                        }
                    } else {
                        // Apps that are not unmodified system apps read the library from bundled
                        // assets instead of device paths. The embedded bytes follow the same
                        // family pairing.
                        short key7 = (short) (ClientKeyProvider.key() ^ 0x17f);
                        int[] iArr7 = new int["".length()];
                        CodePointReader codePointReader7 = new CodePointReader("");
                        int i7 = 0;
                        while (codePointReader7.hasNext()) {
                            int codePoint7 = codePointReader7.nextCodePoint();
                            CharCodec codec7 = CharCodec.forCodePoint(codePoint7);
                            iArr7[i7] = codec7.fromValue(key7 + i7 + codec7.toValue(codePoint7));
                            i7++;
                        }
                        Log.i(logTag, new String(iArr7, 0, i7));

                        // A short property selects the asset named libFileName32 with
                        // signatureCertFor32. Otherwise the asset named certFileNamePie is used
                        // with signatureCertForPie.
                        if (isPropertyShort()) {
                            certStream = new ByteArrayInputStream(GetCertBytes.signatureCertFor32);
                            AssetManager assets = context.getAssets();
                            String assetName = libFileName32;

                            short key8 = (short) (SeedKeyE.key() ^ 0xffffdf02);
                            int[] iArr8 = new int["".length()];
                            CodePointReader codePointReader8 = new CodePointReader("");
                            int i8 = 0;
                            while (codePointReader8.hasNext()) {
                                int codePoint8 = codePointReader8.nextCodePoint();
                                CharCodec codec8 = CharCodec.forCodePoint(codePoint8);
                                iArr8[i8] = codec8.fromValue((key8 ^ i8) + codec8.toValue(codePoint8));
                                i8++;
                            }
                            // The class, both parameter types and the method are all looked up by
                            // name. The method receives (AssetManager, asset name), and its result
                            // is cast to InputStream below. A different return type would throw
                            // ClassCastException there, which ends in false.
                            Class<?> clazz = Class.forName(new String(iArr8, 0, i8));
                            Class<?>[] parameterTypes = new Class[2];
                            parameterTypes[0] = Class.forName(EventTextDecoder.decode("", (short) (DisplayKeyProvider.key() ^ 0x4b8)));

                            short key9 = (short) (RoomKeyProvider.key() ^ 0x3575);
                            int[] iArr9 = new int["".length()];
                            CodePointReader codePointReader9 = new CodePointReader("");
                            int i9 = 0;
                            while (codePointReader9.hasNext()) {
                                int codePoint9 = codePointReader9.nextCodePoint();
                                CharCodec codec9 = CharCodec.forCodePoint(codePoint9);
                                iArr9[i9] = codec9.fromValue(codec9.toValue(codePoint9) - (key9 + i9));
                                i9++;
                            }
                            parameterTypes[1] = Class.forName(new String(iArr9, 0, i9));

                            Object[] args = new Object[]{assets, assetName};
                            short key10 = (short) (RoomKeyProvider.key() ^ 0x2b32);
                            int[] iArr10 = new int["".length()];
                            CodePointReader codePointReader10 = new CodePointReader("");
                            int i10 = 0;
                            while (codePointReader10.hasNext()) {
                                int codePoint10 = codePointReader10.nextCodePoint();
                                CharCodec codec10 = CharCodec.forCodePoint(codePoint10);
                                iArr10[i10] = codec10.fromValue(codec10.toValue(codePoint10) - (key10 ^ i10));
                                i10++;
                            }
                            Method declaredMethod = clazz.getDeclaredMethod(new String(iArr10, 0, i10), parameterTypes);

                            // opens the bundled asset through reflection
                            Object invokedResult;
                            try {
                                declaredMethod.setAccessible(true);
                                // The null receiver requires the looked-up method to be static.
                                // setAccessible allows a non-public method to be called.
                                invokedResult = declaredMethod.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                // Rethrowing the cause keeps the real failure. An Exception
                                // reaches the catch that returns false, while an Error escapes to
                                // the outer Throwable catch and is rethrown to the caller.
                                throw e.getCause();
                            }

                            signatureStream = (InputStream) invokedResult;
                        } else {
                            short key11 = (short) (SeedKeyE.key() ^ 0xffffde81);
                            short step11 = (short) (SeedKeyE.key() ^ 0xffffa532);
                            int[] iArr11 = new int["".length()];
                            CodePointReader codePointReader11 = new CodePointReader("");
                            int i11 = 0;
                            while (codePointReader11.hasNext()) {
                                int codePoint11 = codePointReader11.nextCodePoint();
                                CharCodec codec11 = CharCodec.forCodePoint(codePoint11);
                                int value11 = codec11.toValue(codePoint11);
                                short[] table11 = KeyTable.entries;
                                // Precedence gives (entry ^ (key11 + key11 + i11 * step11)) +
                                // value11, because * and + bind before ^.
                                iArr11[i11] = codec11.fromValue((table11[i11 % table11.length] ^ key11 + key11 + i11 * step11) + value11);
                                i11++;
                            }
                            Log.i(logTag, new String(iArr11, 0, i11));

                            // The non-short case pairs the Pie asset with the Pie embedded bytes,
                            // mirroring the device-path pairing.
                            certStream = new ByteArrayInputStream(GetCertBytes.signatureCertForPie);
                            AssetManager assets = context.getAssets();
                            String assetName = certFileNamePie;

                            short key12 = (short) (SeedKeyE.key() ^ 0xffff8b32);
                            int[] iArr12 = new int["".length()];
                            CodePointReader codePointReader12 = new CodePointReader("");
                            int i12 = 0;
                            while (codePointReader12.hasNext()) {
                                int codePoint12 = codePointReader12.nextCodePoint();
                                CharCodec codec12 = CharCodec.forCodePoint(codePoint12);
                                int value12 = codec12.toValue(codePoint12);
                                short[] table12 = KeyTable.entries;
                                iArr12[i12] = codec12.fromValue((table12[i12 % table12.length] ^ key12 + key12 + i12) + value12);
                                i12++;
                            }
                            Class<?> clazz = Class.forName(new String(iArr12, 0, i12));
                            Class<?>[] parameterTypes = new Class[2];
                            parameterTypes[0] = Class.forName(DimensionTextDecoder.decodeText("", (short) (DisplayKeyProvider.key() ^ 0x25bd), (short) (DisplayKeyProvider.key() ^ 0x1c24)));

                            short key13 = (short) (IntKeySource.key() ^ 0xffff9285);
                            short step13 = (short) (IntKeySource.key() ^ 0xffff855e);
                            int[] iArr13 = new int["".length()];
                            CodePointReader codePointReader13 = new CodePointReader("");
                            int i13 = 0;
                            while (codePointReader13.hasNext()) {
                                int codePoint13 = codePointReader13.nextCodePoint();
                                CharCodec codec13 = CharCodec.forCodePoint(codePoint13);
                                iArr13[i13] = codec13.fromValue((i13 * step13 ^ key13) + codec13.toValue(codePoint13));
                                i13++;
                            }
                            parameterTypes[1] = Class.forName(new String(iArr13, 0, i13));

                            Object[] args = new Object[]{assets, assetName};
                            short key14 = (short) (SeedKeyE.key() ^ 0xffffabd2);
                            short step14 = (short) (SeedKeyE.key() ^ 0xffff8e50);
                            int[] iArr14 = new int["".length()];
                            CodePointReader codePointReader14 = new CodePointReader("");
                            int i14 = 0;
                            while (codePointReader14.hasNext()) {
                                int codePoint14 = codePointReader14.nextCodePoint();
                                CharCodec codec14 = CharCodec.forCodePoint(codePoint14);
                                iArr14[i14] = codec14.fromValue(codec14.toValue(codePoint14) - (i14 * step14 ^ key14));
                                i14++;
                            }
                            Method declaredMethod = clazz.getDeclaredMethod(new String(iArr14, 0, i14), parameterTypes);

                            Object invokedResult;
                            try {
                                declaredMethod.setAccessible(true);
                                invokedResult = declaredMethod.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }

                            signatureStream = (InputStream) invokedResult;
                        }
                    }

                    // readStreamBytes sizes its buffer from available() and reads once.
                    // signedContent receives the library bytes that go to Signature.update, and
                    // signatureBytes receives the embedded bytes that go to Signature.verify. A
                    // failed read yields null.
                    signedContent = readStreamBytes(signatureStream);
                    signatureBytes = readStreamBytes(certStream);
                    Log.e(logTag, new StringBuilder(systemLogPrefix).append(isSys).toString());

                    // Only non-system apps go on to the UID check and the app-private copy. System
                    // apps keep the pair chosen above.
                    if (!isSys) {
                        // system UID (1000) of user 0 and of users 10 to 14
                        if (Binder.getCallingUid() == 1000 || Binder.getCallingUid() == 1001000
                                || Binder.getCallingUid() == 1101000 || Binder.getCallingUid() == 1201000
                                || Binder.getCallingUid() == 1301000 || Binder.getCallingUid() == 1401000) {
                            // For those UIDs the asset stream is closed and replaced by a legacy
                            // device file with its matching embedded bytes. loadNativeLibrary's
                            // UID branch loads that same legacy file only if its contents still
                            // equal signedContent.
                            Log.i(logTag, JsonKeyDecoder.decodeText("", (short) (DisplayKeyProvider.key() ^ 0x5252)));
                            signatureStream.close();

                            legacyQFile = new File(legacyQPath);
                            legacyPieFile = new File(legacyPiePath);
                            legacyFile32 = new File(legacyFilePath32);
                            // The order is the 32 file when the property is short, then the Q
                            // file, then the Pie file. Only the first candidate that exists is
                            // read.
                            if (isPropertyShort() && legacyFile32.exists()) {
                                try {
                                    signatureStream = new FileInputStream(legacyFile32);
                                    certStream = new ByteArrayInputStream(GetCertBytes.signatureCertFor32);
                                    signedContent = readStreamBytes(signatureStream);
                                    signatureBytes = readStreamBytes(certStream);
                                } catch (Exception e3) {
                                    // A failure here is only printed. signedContent and
                                    // signatureBytes keep whichever values had already been
                                    // assigned, which may be the asset values read above.
                                    e3.printStackTrace();
                                }
                            } else if (legacyQFile.exists()) {
                                try {
                                    signatureStream = new FileInputStream(legacyQFile);
                                    certStream = new ByteArrayInputStream(GetCertBytes.signatureCertForQ);
                                    signedContent = readStreamBytes(signatureStream);
                                    signatureBytes = readStreamBytes(certStream);
                                } catch (FileNotFoundException fnf) {
                                    // FileInputStream also throws FileNotFoundException when an
                                    // existing file can't be opened for reading, so the Pie file
                                    // serves as the fallback for an unreadable Q file. Exceptions
                                    // from this fallback reach the outer catch and give false.
                                    if (legacyPieFile.exists()) {
                                        signatureStream = new FileInputStream(legacyPieFile);
                                        certStream = new ByteArrayInputStream(GetCertBytes.signatureCertForPie);
                                        signedContent = readStreamBytes(signatureStream);
                                        signatureBytes = readStreamBytes(certStream);
                                    }
                                }
                            } else if (legacyPieFile.exists()) {
                                signatureStream = new FileInputStream(legacyPieFile);
                                certStream = new ByteArrayInputStream(GetCertBytes.signatureCertForPie);
                                signedContent = readStreamBytes(signatureStream);
                                signatureBytes = readStreamBytes(certStream);
                            }
                        } else if (isPropertyShort()) {
                            File dir = context.getDir(cacheDirName, Context.MODE_PRIVATE);
                            cacheFile = new File(dir, libFileName32);

                            // The copy is made only when no file is present. Because the copy is
                            // deleted after each load attempt, a fresh one is normally written. If
                            // a file is left over, cachedContentBytes keeps its earlier value.
                            if (!cacheFile.exists()) {
                                AssetManager assets = context.getAssets();
                                String assetName = libFileName32;

                                short key17 = (short) (IntKeySource.key() ^ 0xffffa051);
                                short step17 = (short) (IntKeySource.key() ^ 0xffff8731);
                                int[] iArr17 = new int["".length()];
                                CodePointReader codePointReader17 = new CodePointReader("");
                                int i17 = 0;
                                while (codePointReader17.hasNext()) {
                                    int codePoint17 = codePointReader17.nextCodePoint();
                                    CharCodec codec17 = CharCodec.forCodePoint(codePoint17);
                                    iArr17[i17] = codec17.fromValue(key17 + i17 + codec17.toValue(codePoint17) + step17);
                                    i17++;
                                }
                                String className = new String(iArr17, 0, i17);
                                // The same by-name reflective lookup as above, again with an
                                // (AssetManager, asset name) argument pair and an InputStream
                                // result.
                                Class<?> clazz2 = Class.forName(className);
                                Class<?>[] types = new Class[2];

                                className = JsonKeyDecoder.decodeName("", (short) (RoomKeyProvider.key() ^ 0x76d));
                                types[0] = Class.forName(className);

                                short key18 = (short) (SeedKeyE.key() ^ 0xffffb0c5);
                                short step18 = (short) (SeedKeyE.key() ^ 0xffff9bf3);
                                int[] iArr18 = new int["".length()];
                                CodePointReader codePointReader18 = new CodePointReader("");
                                int i18 = 0;
                                while (codePointReader18.hasNext()) {
                                    int codePoint18 = codePointReader18.nextCodePoint();
                                    CharCodec codec18 = CharCodec.forCodePoint(codePoint18);
                                    iArr18[i18] = codec18.fromValue(codec18.toValue(codePoint18) - (key18 + i18) - step18);
                                    i18++;
                                }
                                className = new String(iArr18, 0, i18);
                                types[1] = Class.forName(className);

                                Object[] params = new Object[]{assets, assetName};
                                short key19 = (short) (KeyOffsetSource.key() ^ 0x3b64);
                                short step19 = (short) (KeyOffsetSource.key() ^ 0x1670);
                                int[] iArr19 = new int["".length()];
                                CodePointReader codePointReader19 = new CodePointReader("");
                                int i19 = 0;
                                while (codePointReader19.hasNext()) {
                                    int codePoint19 = codePointReader19.nextCodePoint();
                                    CharCodec codec19 = CharCodec.forCodePoint(codePoint19);
                                    int value19 = codec19.toValue(codePoint19);
                                    short[] table19 = KeyTable.entries;
                                    iArr19[i19] = codec19.fromValue(value19 - (table19[i19 % table19.length] ^ i19 * step19 + key19));
                                    i19++;
                                }
                                String methodName = new String(iArr19, 0, i19);
                                Method meth = clazz2.getDeclaredMethod(methodName, types);

                                Object invokedInputStream;
                                try {
                                    meth.setAccessible(true);
                                    // A null receiver again means the named method is static. Its
                                    // InvocationTargetException cause is rethrown so that the real
                                    // failure reaches the catches.
                                    invokedInputStream = meth.invoke(null, params);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }

                                signatureStream = (InputStream) invokedInputStream;
                                // copyStreamToFile closes the asset stream, so the copy is
                                // reopened and read back. cachedContentBytes therefore holds the
                                // bytes actually written to disk.
                                cacheFile.createNewFile();
                                copyStreamToFile(signatureStream, cacheFile);
                                signatureStream = new FileInputStream(cacheFile);
                                // This reopened stream is the one closed after the whole if-else
                                // chain.
                                cachedContentBytes = readStreamBytes(signatureStream);
                            }
                        } else {
                            // Same copy-and-read-back sequence for the Pie asset, stored under
                            // certFileNamePie.
                            File dir = context.getDir(cacheDirName, Context.MODE_PRIVATE);
                            cacheFile = new File(dir, certFileNamePie);

                            if (!cacheFile.exists()) {
                                AssetManager assets = context.getAssets();
                                String assetName = certFileNamePie;

                                short key15 = (short) (IntKeySource.key() ^ 0xfffff71b);
                                int[] iArr15 = new int["".length()];
                                CodePointReader codePointReader15 = new CodePointReader("");
                                int i15 = 0;
                                while (codePointReader15.hasNext()) {
                                    int codePoint15 = codePointReader15.nextCodePoint();
                                    CharCodec codec15 = CharCodec.forCodePoint(codePoint15);
                                    iArr15[i15] = codec15.fromValue(key15 + key15 + key15 + i15 + codec15.toValue(codePoint15));
                                    i15++;
                                }
                                String cls = new String(iArr15, 0, i15);
                                Class<?> clz3 = Class.forName(cls);
                                Class<?>[] types2 = new Class[2];

                                cls = JsonKeyDecoderAlt.decodeName("", (short) (SeedKeyA.key() ^ 0x649e));
                                types2[0] = Class.forName(cls);

                                short key16 = (short) (KeyOffsetSource.key() ^ 0x386b);
                                int[] iArr16 = new int["".length()];
                                CodePointReader codePointReader16 = new CodePointReader("");
                                int i16 = 0;
                                while (codePointReader16.hasNext()) {
                                    int codePoint16 = codePointReader16.nextCodePoint();
                                    CharCodec codec16 = CharCodec.forCodePoint(codePoint16);
                                    iArr16[i16] = codec16.fromValue(codec16.toValue(codePoint16) - (key16 + key16 + key16 + i16));
                                    i16++;
                                }
                                cls = new String(iArr16, 0, i16);
                                types2[1] = Class.forName(cls);

                                Object[] params2 = new Object[]{assets, assetName};
                                cls = JsonKeyDecoderAlt.decodeText("", (short) (DisplayKeyProvider.key() ^ 0x6550), (short) (DisplayKeyProvider.key() ^ 0x3b54));
                                Method meth3 = clz3.getDeclaredMethod(cls, types2);

                                Object invokedObj3;
                                try {
                                    meth3.setAccessible(true);
                                    invokedObj3 = meth3.invoke(null, params2);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }

                                signatureStream = (InputStream) invokedObj3;
                                cacheFile.createNewFile();
                                copyStreamToFile(signatureStream, cacheFile);
                                signatureStream = new FileInputStream(cacheFile);
                                cachedContentBytes = readStreamBytes(signatureStream);
                            }
                        }
                    }

                    // Both streams are closed before loading. certStream wraps a byte array, and
                    // signatureStream wraps a file, asset or copy.
                    certStream.close();
                    signatureStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                // This call is outside the try, so its own error handling decides the result.
                // isSys picks which file list it loads from.
                boolean loaded = loadNativeLibrary(context, isSys);

                // cacheFile is assigned only in the copy branches, hence the null check. Deleting
                // it makes the next call copy the asset again.
                if (cacheFile != null && cacheFile.exists()) {
                    cacheFile.delete();
                }

                return loaded;
            }

            // Route taken when the property check fails. A static method found by name is called
            // with one text argument, and a normal return logs and yields true.
            short key20 = (short) (IntKeySource.key() ^ 0xffffd9da);
            int[] iArr20 = new int["".length()];
            CodePointReader codePointReader20 = new CodePointReader("");
            int i20 = 0;
            while (codePointReader20.hasNext()) {
                int codePoint20 = codePointReader20.nextCodePoint();
                CharCodec codec20 = CharCodec.forCodePoint(codePoint20);
                iArr20[i20] = codec20.fromValue((key20 ^ i20) + codec20.toValue(codePoint20));
                i20++;
            }
            String invokeArgument = new String(iArr20, 0, i20);

            String className = EventTextDecoder.decode("", (short) (SeedKeyA.key() ^ 0x1e69));
            try {
                // A ClassNotFoundException or NoSuchMethodException here is not an Error. It skips
                // the catch below and is rethrown unchecked by the outer catch.
                Class<?> clazz = Class.forName(className);
                Class<?>[] paramTypes = new Class[1];

                short key21 = (short) (ConfigKeyProvider.key() ^ 0x1d63);
                int[] iArr21 = new int["".length()];
                CodePointReader codePointReader21 = new CodePointReader("");
                int i21 = 0;
                while (codePointReader21.hasNext()) {
                    int codePoint21 = codePointReader21.nextCodePoint();
                    CharCodec codec21 = CharCodec.forCodePoint(codePoint21);
                    iArr21[i21] = codec21.fromValue(codec21.toValue(codePoint21) - (key21 + i21));
                    i21++;
                }
                String paramName = new String(iArr21, 0, i21);
                paramTypes[0] = Class.forName(paramName);
                Object[] argsArr = new Object[]{invokeArgument};

                short key22 = (short) (SeedKeyE.key() ^ 0xffffd6fd);
                int[] iArr22 = new int["".length()];
                CodePointReader codePointReader22 = new CodePointReader("");
                int i22 = 0;
                while (codePointReader22.hasNext()) {
                    int codePoint22 = codePointReader22.nextCodePoint();
                    CharCodec codec22 = CharCodec.forCodePoint(codePoint22);
                    iArr22[i22] = codec22.fromValue(codec22.toValue(codePoint22) - (key22 ^ i22));
                    i22++;
                }
                String methodName2 = new String(iArr22, 0, i22);

                Method meth = clazz.getDeclaredMethod(methodName2, paramTypes);

                try {
                    meth.setAccessible(true);
                    meth.invoke(null, argsArr);
                } catch (InvocationTargetException e) {
                    // Only an Error cause is handled by the catch below. An Exception cause
                    // propagates to the caller unchecked.
                    throw e.getCause();
                }

                short key23 = (short) (SeedKeyA.key() ^ 0x61b5);
                short step23 = (short) (SeedKeyA.key() ^ 0x1928);
                int[] iArr23 = new int["".length()];
                CodePointReader codePointReader23 = new CodePointReader("");
                int i23 = 0;
                while (codePointReader23.hasNext()) {
                    int codePoint23 = codePointReader23.nextCodePoint();
                    CharCodec codec23 = CharCodec.forCodePoint(codePoint23);
                    int value23 = codec23.toValue(codePoint23);
                    short[] table23 = KeyTable.entries;
                    iArr23[i23] = codec23.fromValue((table23[i23 % table23.length] ^ key23 + key23 + i23 * step23) + value23);
                    i23++;
                }
                Log.i(logTag, new String(iArr23, 0, i23));
                return true;
            } catch (Error err) {
                // On SDK levels above 28, any Error means false. On older levels the Error's
                // message decides.
                boolean isQ = checkAndroidQ();
                String failMessage = JsonKeyDecoder.decode("", (short) (SeedKeyA.key() ^ 0x7150));

                if (isQ) {
                    Log.e(logTag, failMessage);
                    return false;
                }

                // getMessage can return null, in which case contains throws NullPointerException.
                // That exception leaves through the outer catch.
                String msg = err.getMessage();
                String marker = DimensionTextDecoder.decodeText("", (short) (RoomKeyProvider.key() ^ 0x1ffa), (short) (RoomKeyProvider.key() ^ 0x2eb0));
                // A message containing the marker text counts as success and returns true. Any
                // other message logs failMessage and returns false.
                if (msg.contains(marker)) {
                    Log.i(logTag, DimensionTextDecoder.decodeMessage("", (short) (ConfigKeyProvider.key() ^ 0x3d16), (short) (ConfigKeyProvider.key() ^ 0x50e6)));
                    return true;
                } else {
                    Log.e(logTag, failMessage);
                    return false;
                }
            }
        } catch (Throwable t) {
            // rethrowUnchecked itself throws. The throw keyword only tells the compiler that this
            // path ends here.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Builds the key that verifyEncryptedPayload's cipher decrypts with. The embedded
     * ZIS_PUBKEY_BYTES_REL bytes are read as X.509 SubjectPublicKeyInfo and turned into a key by
     * the KeyFactory for the algorithm named by the built text. Malformed bytes or an unknown
     * algorithm throw, and the caller turns that into false.
     */
    public static PublicKey getPublicKey() throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(GetCertBytes.ZIS_PUBKEY_BYTES_REL);

        String alg = JsonKeyDecoder.decodeText("", (short) (ClientKeyProvider.key() ^ 0x22f5));
        KeyFactory kf = KeyFactory.getInstance(alg);
        PublicKey pubKey = kf.generatePublic(keySpec);
        return pubKey;
    }

    /**
     * Reads the stream to its end in chunks of at most 4096 bytes and closes it on every path, so
     * the caller hands over ownership. For example, a 10,000-byte file is typically gathered as
     * 4096, 4096 and 1808 bytes before read returns -1. If reading fails and closing also fails,
     * the close exception is attached as suppressed so that the read failure is the one thrown.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[4096];
        byte[] output;

        IOException suppressed = null;
        try {
            try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
                output = bos.toByteArray();
            }
        } catch (IOException e) {
            suppressed = e;
            throw e;
        } finally {
            if (suppressed == null) {
                inputStream.close();
            } else {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    suppressed.addSuppressed(e3);
                }
            }
        }

        return output;
    }

    private void ignoreEvent(String canonicalName, String newTag) {
    }

    /**
     * Verifies the signature over signedContent, then picks a library path and System.loads it,
     * returning nativeLoaded. A failed or erroring check returns false before any load. system is
     * true only from isCallerNotAGoat's system-app branch, which is where the File fields read
     * here are built. The false case uses the UID-dependent legacy files or the app-private copy.
     */
    private boolean loadNativeLibrary(Context context, boolean system) {
        String certType = JsonKeyDecoder.decodeType("", (short) (SeedKeyE.key() ^ 0xffffe613));
        try {
            CertificateFactory factory = CertificateFactory.getInstance(certType);
            // Flag 0 is Base64.DEFAULT. The decoded bytes must form an X.509 certificate, or
            // generateCertificate throws and the method returns false.
            byte[] pubBytes = Base64.decode(pubKey, 0);
            ByteArrayInputStream bais = new ByteArrayInputStream(pubBytes);
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(bais);

            // The verifier uses the certificate's own signature algorithm and key. It processes
            // signedContent and checks the result against signatureBytes.
            Signature verifier = Signature.getInstance(certificate.getSigAlgName());
            verifier.initVerify(certificate);
            verifier.update(signedContent);
            signatureValid = verifier.verify(signatureBytes);

            if (!signatureValid) {
                short key1 = (short) (SeedKeyE.key() ^ 0xffff9fc2);
                int[] iArr1 = new int["".length()];
                CodePointReader codePointReader1 = new CodePointReader("");
                int i1 = 0;
                while (codePointReader1.hasNext()) {
                    int codePoint1 = codePointReader1.nextCodePoint();
                    CharCodec codec1 = CharCodec.forCodePoint(codePoint1);
                    iArr1[i1] = codec1.fromValue(key1 + key1 + key1 + i1 + codec1.toValue(codePoint1));
                    i1++;
                }
                Log.e(logTag, new String(iArr1, 0, i1));
                return false;
            }

            short key2 = (short) (IntKeySource.key() ^ 0xffffcd07);
            int[] iArr2 = new int["".length()];
            CodePointReader codePointReader2 = new CodePointReader("");
            int i2 = 0;
            while (codePointReader2.hasNext()) {
                int codePoint2 = codePointReader2.nextCodePoint();
                CharCodec codec2 = CharCodec.forCodePoint(codePoint2);
                iArr2[i2] = codec2.fromValue(codec2.toValue(codePoint2) - (key2 ^ i2));
                i2++;
            }
            Log.d(logTag, new String(iArr2, 0, i2));
        } catch (Exception certEx) {
            // Any exception during parsing or verification ends the attempt with false, and no
            // library is loaded.
            certEx.printStackTrace();
            return false;
        }

        short key3 = (short) (DisplayKeyProvider.key() ^ 0x474c);
        short step3 = (short) (DisplayKeyProvider.key() ^ 0x39b8);
        int[] iArr3 = new int["".length()];
        CodePointReader codePointReader3 = new CodePointReader("");
        int i3 = 0;
        while (codePointReader3.hasNext()) {
            int codePoint3 = codePointReader3.nextCodePoint();
            CharCodec codec3 = CharCodec.forCodePoint(codePoint3);
            int value3 = codec3.toValue(codePoint3);
            short[] table3 = KeyTable.entries;
            iArr3[i3] = codec3.fromValue((table3[i3 % table3.length] ^ key3 + key3 + i3 * step3) + value3);
            i3++;
        }
        // Text placed between a directory and a file name in each System.load path below.
        String separator = new String(iArr3, 0, i3);
        try {
            if (system) {
                // isUserInstalled is true when the APK source directory does not start with the
                // built prefix. Those installs load from libDirPath or codeDirPath. The rest load
                // from dataDirPath or altDataDirPath, with libDirPath's sys file as the last
                // choice.
                if (isUserInstalled()) {
                    // With the short property only the 32 file is tried. Otherwise the 32, Pie and
                    // Sys files are tried in that order, and the first existing one is loaded.
                    if (isPropertyShort()) {
                        // The existence checks use File fields built in isCallerNotAGoat, and the
                        // load paths are rebuilt from the same strings, so both refer to the same
                        // files.
                        if (externalFile32.exists()) {
                            System.load(codeDirPath + separator + libFileName32);
                            libraryLoaded = true;
                        }
                    } else if (dataFile32.exists()) {
                        System.load(libDirPath + separator + certFileName32);
                        libraryLoaded = true;
                    } else if (pieFile.exists()) {
                        System.load(libDirPath + separator + certFileNamePie);
                        libraryLoaded = true;
                    } else if (sysFile.exists()) {
                        System.load(libDirPath + separator + certFileNameSys);
                        libraryLoaded = true;
                    }
                } else {
                    Log.d(logTag, JsonKeyDecoder.decode("", (short) (SeedKeyA.key() ^ 0x1bf2)));
                    if (isPropertyShort()) {
                        if (altFile32.exists()) {
                            System.load(altDataDirPath + separator + libFileName32);
                            libraryLoaded = true;
                        }
                    } else if (altDataFile32.exists()) {
                        System.load(dataDirPath + separator + certFileName32);
                        libraryLoaded = true;
                    } else if (altPieFile.exists()) {
                        System.load(dataDirPath + separator + certFileNamePie);
                        libraryLoaded = true;
                    } else if (altSysFile.exists()) {
                        System.load(dataDirPath + separator + certFileNameSys);
                        libraryLoaded = true;
                    } else if (sysFile.exists()) {
                        System.load(libDirPath + separator + certFileNameSys);
                        libraryLoaded = true;
                    }
                }
            } else {
                // For non-system apps, callers holding the listed system UIDs load a legacy device
                // file. All other callers load the app-private copy.
                int calling = Binder.getCallingUid();

                // system UID (1000) of user 0 and of users 10 to 14
                if (calling == 1000
                        || calling == 1001000
                        || calling == 1101000
                        || calling == 1201000
                        || calling == 1301000
                        || calling == 1401000) {
                    // Rebuilt from the same fixed paths as in isCallerNotAGoat, so this branch
                    // does not depend on those fields having been set.
                    legacyQFile = new File(legacyQPath);
                    legacyPieFile = new File(legacyPiePath);
                    legacyFile32 = new File(legacyFilePath32);

                    short key4 = (short) (ClientKeyProvider.key() ^ 0x7fcd);
                    short step4 = (short) (ClientKeyProvider.key() ^ 0x1845);
                    int[] iArr4 = new int["".length()];
                    CodePointReader codePointReader4 = new CodePointReader("");
                    int i4 = 0;
                    while (codePointReader4.hasNext()) {
                        int codePoint4 = codePointReader4.nextCodePoint();
                        CharCodec codec4 = CharCodec.forCodePoint(codePoint4);
                        iArr4[i4] = codec4.fromValue(codec4.toValue(codePoint4) - (key4 + i4) + step4);
                        i4++;
                    }
                    Log.d(logTag, new String(iArr4, 0, i4));

                    if (isPropertyShort() && legacyFile32.exists()) {
                        // A legacy file is loaded only when its full contents equal signedContent,
                        // which are the bytes the signature was just checked over. readAllBytes
                        // closes the stream it receives. The first existing candidate decides: a
                        // content mismatch leaves nothing loaded, and the next candidate is not
                        // tried.
                        if (Arrays.equals(signedContent, readAllBytes(new FileInputStream(legacyFile32)))) {
                            System.load(legacyFilePath32);
                            short key5 = (short) (IntKeySource.key() ^ 0xffffb466);
                            short step5 = (short) (IntKeySource.key() ^ 0xffff9c4d);
                            int[] iArr5 = new int["".length()];
                            CodePointReader codePointReader5 = new CodePointReader("");
                            int i5 = 0;
                            while (codePointReader5.hasNext()) {
                                int codePoint5 = codePointReader5.nextCodePoint();
                                CharCodec codec5 = CharCodec.forCodePoint(codePoint5);
                                iArr5[i5] = codec5.fromValue((i5 * step5 ^ key5) + codec5.toValue(codePoint5));
                                i5++;
                            }
                            Log.d(logTag, new String(iArr5, 0, i5));
                            libraryLoaded = true;
                        }
                    } else if (legacyQFile.exists()) {
                        if (Arrays.equals(signedContent, readAllBytes(new FileInputStream(legacyQFile)))) {
                            System.load(legacyQPath);
                            Log.d(logTag, DimensionTextDecoder.decode("", (short) (IntKeySource.key() ^ 0xffff83be), (short) (IntKeySource.key() ^ 0xffffa76d)));
                            libraryLoaded = true;
                        }
                    } else if (legacyPieFile.exists()) {
                        if (Arrays.equals(signedContent, readAllBytes(new FileInputStream(legacyPieFile)))) {
                            System.load(legacyPiePath);
                            Log.d(logTag, JsonKeyDecoderAlt.decodeValue("", (short) (SeedKeyE.key() ^ 0xfffff65e), (short) (SeedKeyE.key() ^ 0xffffaddb)));
                            libraryLoaded = true;
                        }
                    }
                } else {
                    // The copy is loaded only if signedContent equals the bytes read back from it.
                    // The file name follows the same property test that chose the asset.
                    if (Arrays.equals(signedContent, cachedContentBytes)) {
                        if (isPropertyShort()) {
                            // getDir receives the same name and mode as during copying, so it
                            // returns the directory that holds the copy.
                            String cachePath = context.getDir(cacheDirName, Context.MODE_PRIVATE).getAbsolutePath();
                            System.load(cachePath + separator + libFileName32);
                            libraryLoaded = true;
                        } else {
                            String cachePath = context.getDir(cacheDirName, Context.MODE_PRIVATE).getAbsolutePath();
                            System.load(cachePath + separator + certFileNamePie);
                            libraryLoaded = true;
                        }
                    }
                }
            }

            // nativeLoaded follows libraryLoaded, which this method only ever sets to true.
            if (libraryLoaded) {
                nativeLoaded = true;
                short key6 = (short) (SeedKeyE.key() ^ 0xffffd7fb);
                int[] iArr6 = new int["".length()];
                CodePointReader codePointReader6 = new CodePointReader("");
                int i6 = 0;
                while (codePointReader6.hasNext()) {
                    int codePoint6 = codePointReader6.nextCodePoint();
                    CharCodec codec6 = CharCodec.forCodePoint(codePoint6);
                    int value6 = codec6.toValue(codePoint6);
                    short[] table6 = KeyTable.entries;
                    iArr6[i6] = codec6.fromValue(value6 - (table6[i6 % table6.length] ^ key6 + i6));
                    i6++;
                }
                Log.i(logTag, new String(iArr6, 0, i6));
            } else {
                nativeLoaded = false;
                short key7 = (short) (DisplayKeyProvider.key() ^ 0x79d7);
                short step7 = (short) (DisplayKeyProvider.key() ^ 0x66d3);
                int[] iArr7 = new int["".length()];
                CodePointReader codePointReader7 = new CodePointReader("");
                int i7 = 0;
                while (codePointReader7.hasNext()) {
                    int codePoint7 = codePointReader7.nextCodePoint();
                    CharCodec codec7 = CharCodec.forCodePoint(codePoint7);
                    iArr7[i7] = codec7.fromValue(codec7.toValue(codePoint7) - (key7 + i7) - step7);
                    i7++;
                }
                Log.i(logTag, new String(iArr7, 0, i7));
            }
        } catch (UnsatisfiedLinkError ule) {
            // System.load throws UnsatisfiedLinkError when the file can't be loaded. The error is
            // logged, and nativeLoaded keeps the value it had before this call.
            ule.printStackTrace();
            short key8 = (short) (SeedKeyE.key() ^ 0xfffff9e2);
            short step8 = (short) (SeedKeyE.key() ^ 0xffffdb86);
            int[] iArr8 = new int["".length()];
            CodePointReader codePointReader8 = new CodePointReader("");
            int i8 = 0;
            while (codePointReader8.hasNext()) {
                int codePoint8 = codePointReader8.nextCodePoint();
                CharCodec codec8 = CharCodec.forCodePoint(codePoint8);
                int value8 = codec8.toValue(codePoint8);
                short[] table8 = KeyTable.entries;
                iArr8[i8] = codec8.fromValue(value8 - (table8[i8 % table8.length] ^ i8 * step8 + key8));
                i8++;
            }
            Log.e(logTag, new String(iArr8, 0, i8));
        } catch (Exception nativeEx) {
            // Other exceptions are only printed and likewise leave nativeLoaded unchanged.
            nativeEx.printStackTrace();
        }

        return nativeLoaded;
    }

    private void logInfo(String message) {
        // Info-level log under logTag. String concatenation turns a null message into the text
        // null instead of throwing.
        Log.i(logTag, "" + message);
    }

    /**
     * Calls a static one-String method, found by name through reflection, with a fixed argument
     * and returns the result as text. isCallerNotAGoat compares this text with a built value to
     * pick the sys file family. A missing class or method, or a failed call, gives an empty
     * string.
     */
    private String readBuildProperty() {
        short key = (short) (RoomKeyProvider.key() ^ 0x5a4c);
        int[] iArr = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int i = 0;
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // The key counts twice here, so key = 4 shifts indexes 0, 1 and 2 down by 8, 9 and 10.
            iArr[i] = codec.fromValue(codec.toValue(codePoint) - (key + key + i));
            i++;
        }
        String className = new String(iArr, 0, i);
        Class<?> clazz;

        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        String methodName = EventTextDecoder.decodeText("", (short) (ConfigKeyProvider.key() ^ 0x52bb));
        try {
            Method meth = clazz.getDeclaredMethod(methodName, String.class);
            meth.setAccessible(true);
            Object[] argsArr = new Object[1];

            short key2 = (short) (SeedKeyA.key() ^ 0x4e46);
            short step2 = (short) (SeedKeyA.key() ^ 0x688a);
            int[] iArr2 = new int["".length()];
            CodePointReader codePointReader2 = new CodePointReader("");
            int i2 = 0;
            while (codePointReader2.hasNext()) {
                int codePoint2 = codePointReader2.nextCodePoint();
                CharCodec codec2 = CharCodec.forCodePoint(codePoint2);
                iArr2[i2] = codec2.fromValue(key2 + i2 + codec2.toValue(codePoint2) - step2);
                i2++;
            }
            argsArr[0] = new String(iArr2, 0, i2);
            Object result = meth.invoke(null, argsArr);
            // String.valueOf turns a null result into the four-character text null.
            String propertyValue = String.valueOf(result);
            return (propertyValue != null) ? propertyValue : "";
        } catch (Exception methodEx) {
            methodEx.printStackTrace();
            return "";
        }
    }

    /**
     * Same reflective lookup as readBuildProperty, except that the argument is the caller's
     * propName. verifyEncryptedPayload uses it to fetch the two values it compares against. Any
     * failure gives an empty string.
     */
    private String getSystemProperty(String propName) {
        short key = (short) (RoomKeyProvider.key() ^ 0x4415);
        int[] iArr = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int i = 0;
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            iArr[i] = codec.fromValue((key ^ i) + codec.toValue(codePoint));
            i++;
        }
        String className = new String(iArr, 0, i);
        Class<?> clazz;

        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        String methodName = EventTextDecoder.decode("", (short) (DisplayKeyProvider.key() ^ 0x4a2c));
        try {
            Method meth = clazz.getDeclaredMethod(methodName, String.class);
            meth.setAccessible(true);
            Object result = meth.invoke(null, propName);
            String propertyValue = String.valueOf(result);
            return (propertyValue != null) ? propertyValue : "";
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Reads one value through a reflective static call and reports whether it equals a built
     * candidate text. This answer decides which route isCallerNotAGoat takes. A missing class, a
     * missing method or a failed call each return false.
     */
    private boolean checkSystemProperty() {
        short key = (short) (DisplayKeyProvider.key() ^ 0x3ae1);
        short step = (short) (DisplayKeyProvider.key() ^ 0x1904);
        int[] iArr = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int i = 0;
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // (i * step) ^ key is added, so with key = 5 and step = 3, indexes 0, 1 and 2 gain 5,
            // 6 and 3.
            iArr[i] = codec.fromValue((i * step ^ key) + codec.toValue(codePoint));
            i++;
        }
        String internalName = new String(iArr, 0, i);
        Class<?> clazz;

        try {
            clazz = Class.forName(internalName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        short key2 = (short) (DisplayKeyProvider.key() ^ 0xf4b);
        short step2 = (short) (DisplayKeyProvider.key() ^ 0x69af);
        int[] iArr2 = new int["".length()];
        CodePointReader codePointReader2 = new CodePointReader("");
        int i2 = 0;
        while (codePointReader2.hasNext()) {
            int codePoint2 = codePointReader2.nextCodePoint();
            CharCodec codec2 = CharCodec.forCodePoint(codePoint2);
            iArr2[i2] = codec2.fromValue(codec2.toValue(codePoint2) - (i2 * step2 ^ key2));
            i2++;
        }
        String methodName = new String(iArr2, 0, i2);

        Method meth;
        Object[] argsArr;

        try {
            meth = clazz.getDeclaredMethod(methodName, String.class);
            meth.setAccessible(true);
            argsArr = new Object[1];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        String propertyName = JsonKeyDecoderAlt.decodeValue("", (short) (IntKeySource.key() ^ 0xffffd4f3), (short) (IntKeySource.key() ^ 0xffffe91b));

        String propertyValue;
        try {
            argsArr[0] = propertyName;
            Object result = meth.invoke(null, argsArr);
            // String.valueOf never returns null, so the equals call below always has a receiver.
            propertyValue = String.valueOf(result);
        } catch (Exception invokeEx) {
            invokeEx.printStackTrace();
            return false;
        }

        short key3 = (short) (ConfigKeyProvider.key() ^ 0x4fb9);
        int[] iArr3 = new int["".length()];
        CodePointReader codePointReader3 = new CodePointReader("");
        int i3 = 0;
        while (codePointReader3.hasNext()) {
            int codePoint3 = codePointReader3.nextCodePoint();
            CharCodec codec3 = CharCodec.forCodePoint(codePoint3);
            int value3 = codec3.toValue(codePoint3);
            short[] table3 = KeyTable.entries;
            iArr3[i3] = codec3.fromValue(value3 - (table3[i3 % table3.length] ^ key3 + i3));
            i3++;
        }
        String candidateValue = new String(iArr3, 0, i3);
        try {
            boolean matched = propertyValue.equals(candidateValue);
            if (matched) {
                return true;
            }
        } catch (Exception cmpEx) {
            cmpEx.printStackTrace();
        }

        return false;
    }

    /**
     * Reports whether either of two fixed paths exists. The second path is built only when the
     * first is absent, and an exception from either check gives false.
     */
    private boolean isLibraryPresent() {
        String libPath;

        short key = (short) (KeyOffsetSource.key() ^ 0x4964);
        short step = (short) (KeyOffsetSource.key() ^ 0x7835);
        int[] iArr = new int["".length()];
        CodePointReader codePointReader = new CodePointReader("");
        int i = 0;
        while (codePointReader.hasNext()) {
            int codePoint = codePointReader.nextCodePoint();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            iArr[i] = codec.fromValue(codec.toValue(codePoint) - (key + i) - step);
            i++;
        }
        libPath = new String(iArr, 0, i);

        try {
            File libFile = new File(libPath);
            if (libFile.exists()) {
                return true;
            }
            short key2 = (short) (SeedKeyA.key() ^ 0x3fc6);
            short step2 = (short) (SeedKeyA.key() ^ 0xa63);
            int[] iArr2 = new int["".length()];
            CodePointReader codePointReader2 = new CodePointReader("");
            int i2 = 0;
            while (codePointReader2.hasNext()) {
                int codePoint2 = codePointReader2.nextCodePoint();
                CharCodec codec2 = CharCodec.forCodePoint(codePoint2);
                int value2 = codec2.toValue(codePoint2);
                short[] table2 = KeyTable.entries;
                iArr2[i2] = codec2.fromValue(value2 - (table2[i2 % table2.length] ^ i2 * step2 + key2));
                i2++;
            }
            libPath = new String(iArr2, 0, i2);
            libFile = new File(libPath);
            if (libFile.exists())
                return true;

            return false;
        } catch (Exception fileEx) {
            fileEx.printStackTrace();
            return false;
        }
    }

    /**
     * Reads an encrypted file and decrypts it with the public key. It splits the text into two
     * parts and returns true when either part equals its system property, after stripPattern text
     * has been removed from that property value. Any exception, including a missing file, a failed
     * decryption or fewer than two parts, logs a message and returns false.
     */
    private boolean verifyEncryptedPayload() {
        short key1 = (short) (ClientKeyProvider.key() ^ 0x7c78);
        short step1 = (short) (ClientKeyProvider.key() ^ 0x1f1b);
        int[] iArr1 = new int["".length()];
        CodePointReader codePointReader1 = new CodePointReader("");
        int i1 = 0;
        while (codePointReader1.hasNext()) {
            int codePoint1 = codePointReader1.nextCodePoint();
            CharCodec codec1 = CharCodec.forCodePoint(codePoint1);
            iArr1[i1] = codec1.fromValue(key1 + i1 + codec1.toValue(codePoint1) - step1);
            i1++;
        }
        // Regex whose matches are removed from each fetched property value before the comparison.
        String stripPattern = new String(iArr1, 0, i1);

        short key2 = (short) (RoomKeyProvider.key() ^ 0x7ffa);
        int[] iArr2 = new int["".length()];
        CodePointReader codePointReader2 = new CodePointReader("");
        int i2 = 0;
        while (codePointReader2.hasNext()) {
            int codePoint2 = codePointReader2.nextCodePoint();
            CharCodec codec2 = CharCodec.forCodePoint(codePoint2);
            iArr2[i2] = codec2.fromValue(key2 + i2 + codec2.toValue(codePoint2));
            i2++;
        }
        // Text that the decrypted string is split on. String.split treats it as a regex.
        String delimiter = new String(iArr2, 0, i2);

        String encPath = EventTextDecoder.decodeValue("", (short) (IntKeySource.key() ^ 0xffffb216));
        File encFile1 = new File(encPath);
        // state records which file exists: 11 for the first, 13 when the second exists, and 0 for
        // neither.
        int state;

        if (encFile1.exists()) {
            state = 11;
        } else {
            state = 0;
        }

        short key3 = (short) (DisplayKeyProvider.key() ^ 0x4b9);
        int[] iArr3 = new int["".length()];
        CodePointReader codePointReader3 = new CodePointReader("");
        int i3 = 0;
        while (codePointReader3.hasNext()) {
            int codePoint3 = codePointReader3.nextCodePoint();
            CharCodec codec3 = CharCodec.forCodePoint(codePoint3);
            iArr3[i3] = codec3.fromValue(key3 + key3 + i3 + codec3.toValue(codePoint3));
            i3++;
        }
        File encFile2 = new File(new String(iArr3, 0, i3));
        if (encFile2.exists()) {
            state = 13;
        }
        // the second file takes precedence; without either the read below fails
        if (state != 11) {
            encFile1 = (state == 13) ? encFile2 : null;
        }

        try {
            // readAllBytes takes over this stream and closes it after reading.
            InputStream fis = new FileInputStream(encFile1);
            byte[] payload = readAllBytes(fis);

            short key4 = (short) (KeyOffsetSource.key() ^ 0x897);
            int[] iArr4 = new int["".length()];
            CodePointReader codePointReader4 = new CodePointReader("");
            int i4 = 0;
            while (codePointReader4.hasNext()) {
                int codePoint4 = codePointReader4.nextCodePoint();
                CharCodec codec4 = CharCodec.forCodePoint(codePoint4);
                iArr4[i4] = codec4.fromValue(codec4.toValue(codePoint4) - (key4 + i4));
                i4++;
            }
            String algorithm = new String(iArr4, 0, i4);
            Cipher cipher = Cipher.getInstance(algorithm);
            // Decrypt mode with a public key recovers data produced with the matching private key.
            // doFinal processes the whole payload at once and throws if its size or padding
            // doesn't fit.
            cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
            byte[] decrypted = cipher.doFinal(payload);

            Charset charset = StandardCharsets.UTF_8;
            String decryptedStr = new String(decrypted, charset);

            short key5 = (short) (ClientKeyProvider.key() ^ 0x2ccf);
            int[] iArr5 = new int["".length()];
            CodePointReader codePointReader5 = new CodePointReader("");
            int i5 = 0;
            while (codePointReader5.hasNext()) {
                int codePoint5 = codePointReader5.nextCodePoint();
                CharCodec codec5 = CharCodec.forCodePoint(codePoint5);
                iArr5[i5] = codec5.fromValue(codec5.toValue(codePoint5) - (key5 ^ i5));
                i5++;
            }
            String token = new String(iArr5, 0, i5);
            // Every occurrence of token becomes the delimiter, then text matching regex is
            // removed, then the result is split. For example, with token T, delimiter D and
            // nothing matching regex, aTb becomes aDb and splits into a and b. The regex must not
            // remove the delimiter, or only one part remains.
            String replaced = decryptedStr.replace(token, delimiter);

            short key6 = (short) (RoomKeyProvider.key() ^ 0x3301);
            short step6 = (short) (RoomKeyProvider.key() ^ 0x7b69);
            int[] iArr6 = new int["".length()];
            CodePointReader codePointReader6 = new CodePointReader("");
            int i6 = 0;
            while (codePointReader6.hasNext()) {
                int codePoint6 = codePointReader6.nextCodePoint();
                CharCodec codec6 = CharCodec.forCodePoint(codePoint6);
                int value6 = codec6.toValue(codePoint6);
                short[] table6 = KeyTable.entries;
                iArr6[i6] = codec6.fromValue((table6[i6 % table6.length] ^ key6 + key6 + i6 * step6) + value6);
                i6++;
            }
            String regex = new String(iArr6, 0, i6);

            String[] parts = replaced.replaceAll(regex, "").split(delimiter);
            // Reading parts[1] throws ArrayIndexOutOfBoundsException when the text held no
            // delimiter, and the catch then returns false.
            String part1 = parts[0];
            String part2 = parts[1];

            short key7 = (short) (ConfigKeyProvider.key() ^ 0xad9);
            int[] iArr7 = new int["".length()];
            CodePointReader codePointReader7 = new CodePointReader("");
            int i7 = 0;
            while (codePointReader7.hasNext()) {
                int codePoint7 = codePointReader7.nextCodePoint();
                CharCodec codec7 = CharCodec.forCodePoint(codePoint7);
                int value7 = codec7.toValue(codePoint7);
                short[] table7 = KeyTable.entries;
                iArr7[i7] = codec7.fromValue((table7[i7 % table7.length] ^ key7 + key7 + i7) + value7);
                i7++;
            }
            String buildKey = new String(iArr7, 0, i7);

            // either decrypted part has to match its system property
            if (!part1.equals(getSystemProperty(buildKey).replaceAll(stripPattern, ""))) {
                // Reached only when part1 differs from the first property. part2 is then compared
                // with a second property in the same way.
                short key8 = (short) (SeedKeyE.key() ^ 0xffffd9fc);
                short step8 = (short) (SeedKeyE.key() ^ 0xffff9f36);
                int[] iArr8 = new int["".length()];
                CodePointReader codePointReader8 = new CodePointReader("");
                int i8 = 0;
                while (codePointReader8.hasNext()) {
                    int codePoint8 = codePointReader8.nextCodePoint();
                    CharCodec codec8 = CharCodec.forCodePoint(codePoint8);
                    iArr8[i8] = codec8.fromValue(codec8.toValue(codePoint8) - (key8 + i8) + step8);
                    i8++;
                }
                String compKey = new String(iArr8, 0, i8);

                // Both parts mismatching is the only false result here that isn't caused by an
                // exception.
                if (!part2.equals(getSystemProperty(compKey).replaceAll(stripPattern, ""))) {
                    short key9 = (short) (RoomKeyProvider.key() ^ 0x24c6);
                    short step9 = (short) (RoomKeyProvider.key() ^ 0x6886);
                    int[] iArr9 = new int["".length()];
                    CodePointReader codePointReader9 = new CodePointReader("");
                    int i9 = 0;
                    while (codePointReader9.hasNext()) {
                        int codePoint9 = codePointReader9.nextCodePoint();
                        CharCodec codec9 = CharCodec.forCodePoint(codePoint9);
                        iArr9[i9] = codec9.fromValue((i9 * step9 ^ key9) + codec9.toValue(codePoint9));
                        i9++;
                    }
                    String msg = new String(iArr9, 0, i9);
                    logInfo(msg);
                    return false;
                }
            }

            short key10 = (short) (RoomKeyProvider.key() ^ 0x69c);
            short step10 = (short) (RoomKeyProvider.key() ^ 0x29b8);
            int[] iArr10 = new int["".length()];
            CodePointReader codePointReader10 = new CodePointReader("");
            int i10 = 0;
            while (codePointReader10.hasNext()) {
                int codePoint10 = codePointReader10.nextCodePoint();
                CharCodec codec10 = CharCodec.forCodePoint(codePoint10);
                iArr10[i10] = codec10.fromValue(codec10.toValue(codePoint10) - (i10 * step10 ^ key10));
                i10++;
            }
            String okMsg = new String(iArr10, 0, i10);
            logInfo(okMsg);
            return true;
        } catch (Exception topEx) {
            // Covers a missing or unreadable file, key or cipher setup errors, failed decryption
            // and too few parts. The failure text is logged after a built prefix.
            topEx.printStackTrace();
            short key11 = (short) (SeedKeyA.key() ^ 0x7da3);
            short step11 = (short) (SeedKeyA.key() ^ 0x706b);
            int[] iArr11 = new int["".length()];
            CodePointReader codePointReader11 = new CodePointReader("");
            int i11 = 0;
            while (codePointReader11.hasNext()) {
                int codePoint11 = codePointReader11.nextCodePoint();
                CharCodec codec11 = CharCodec.forCodePoint(codePoint11);
                iArr11[i11] = codec11.fromValue(key11 + i11 + codec11.toValue(codePoint11) + step11);
                i11++;
            }
            String failPrefix = new String(iArr11, 0, i11);
            logInfo(failPrefix + topEx.getMessage());
            return false;
        }
    }

    /**
     * Returns false when the APK path starts with the built prefix or the package lookup fails. A
     * null sourceDir counts as user-installed and returns true. loadNativeLibrary uses the result
     * to choose between two directory sets.
     */
    private boolean isUserInstalled() {
        String appPkg = context.getPackageName();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(appPkg, 0);

            if (ai.sourceDir != null) {
                String sourceDir = ai.sourceDir;
                short key = (short) (SeedKeyE.key() ^ 0xffffbd1a);
                int[] iArr = new int["".length()];
                CodePointReader codePointReader = new CodePointReader("");
                int i = 0;
                while (codePointReader.hasNext()) {
                    int codePoint = codePointReader.nextCodePoint();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    iArr[i] = codec.fromValue(key + key + key + i + codec.toValue(codePoint));
                    i++;
                }
                String systemPrefix = new String(iArr, 0, i);

                if (sourceDir.startsWith(systemPrefix)) {
                    return false;
                }
            }

            return true;
        } catch (Exception pkgEx) {
            Log.e(logTag, JsonKeyDecoderAlt.decodeName("", (short) (SeedKeyE.key() ^ 0xffff8a81)));
            return false;
        }
    }

    private boolean checkAndroidQ() {
        // SDK_INT above 28 means API level 29 or newer.
        boolean Q = Build.VERSION.SDK_INT > 28;
        return Q;
    }

    /**
     * True only when FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP is not. A preinstalled app
     * that has received an update counts as non-system, and so does any failed lookup.
     */
    private boolean isSystemApp() {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            int flags = appInfo.flags;

            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                boolean isUpdated = (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                return !isUpdated;
            }
        } catch (Exception appEx) {
            String message = DimensionTextDecoder.decodeText("", (short) (ConfigKeyProvider.key() ^ 0x15bf), (short) (ConfigKeyProvider.key() ^ 0x5218));
            Log.e(logTag, message);
        }

        return false;
    }

    // true when the property read through reflection is shorter than four characters
    private boolean isPropertyShort() {
        Class<?> clazz;

        // Each call repeats the reflective lookup. isCallerNotAGoat and loadNativeLibrary call it
        // several times and rely on getting the same answer, which holds while the property stays
        // unchanged.
        String classNamePart = JsonKeyDecoder.decodeType("", (short) (SeedKeyA.key() ^ 0x17d8));
        try {
            clazz = Class.forName(classNamePart);
            String methodNameLib = EventTextDecoder.decodeName("", (short) (KeyOffsetSource.key() ^ 0x56ee));
            Method meth = clazz.getDeclaredMethod(methodNameLib, String.class);
            meth.setAccessible(true);
            Object[] args = new Object[1];
            args[0] = JsonKeyDecoderAlt.decode("", (short) (ConfigKeyProvider.key() ^ 0x7f90), (short) (ConfigKeyProvider.key() ^ 0x1057));
            Object invokeResult = meth.invoke(null, args);
            // String.valueOf maps a null result to the four-character text null, so null counts as
            // not short. An empty, one-, two- or three-character value counts as short.
            String propertyValue = String.valueOf(invokeResult);

            if (propertyValue.length() < 4) {
                return true;
            }

            return false;
        } catch (Exception methodEx) {
            // Failures are logged and count as not short, which sends the callers to the Q, Pie or
            // Sys families.
            methodEx.printStackTrace();
            Log.i(logTag, new StringBuilder(JsonKeyDecoder.decode("", (short) (DisplayKeyProvider.key() ^ 0x2bd0))).append(methodEx.getMessage()).toString());
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, then closes both streams. An
     * exception is only printed, so the caller goes on to read whatever reached the file.
     */
    private void copyStreamToFile(InputStream ins, File out) {
        try {
            OutputStream os = new FileOutputStream(out);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = ins.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.close();
            ins.close();
        } catch (Exception streamEx) {
            streamEx.printStackTrace();
        }
    }

    /**
     * Allocates exactly available() bytes and reads once. For the ByteArrayInputStream holding
     * embedded bytes, available() is the remaining count, so the whole array is copied. On any
     * exception, including a null stream, it logs and returns null. The method synchronizes on
     * this instance, while its results are stored in static fields.
     */
    private synchronized byte[] readStreamBytes(InputStream ins) {
        try {
            final int fileSize = ins.available();
            byte[] bytes = new byte[fileSize];
            ins.read(bytes);
            return bytes;
        } catch (Exception e) {
            Log.e(logTag, EventTextDecoder.decodeText("", (short) (SeedKeyE.key() ^ 0xffff8f6a)));
        }
        return null;
    }

    // lets checked exceptions pass through without being declared
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so nothing checks it and the original throwable is
        // thrown as it is. The declared RuntimeException return type lets callers write throw
        // rethrowUnchecked(t).
        throw (T) thrown;
    }
}
