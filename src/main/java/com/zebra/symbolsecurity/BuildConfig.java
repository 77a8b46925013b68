package com.zebra.symbolsecurity;

import app.core.ClientKeyProvider;
import app.core.CharCodec;
import core.CodePointReader;
import app.core.IntKeySource;
import app.core.SeedKeyA;
import app.core.SeedKeyE;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME;
    public static final int VERSION_CODE = 2;
    public static final String BUILD_TYPE;
    public static final String APPLICATION_ID;
    public static final String FLAVOR = "";

    static {
        int versionKey = SeedKeyE.getKey() ^ (0x1656fde8 ^ 0xefe053c6);
        short versionShift = (short) (SeedKeyA.getKey() ^ versionKey);
        int[] versionCodes = new int["".length()];
        CodePointReader versionReader = new CodePointReader("");
        int versionIndex = 0;
        // Shift each code point by the runtime-derived key
        while (versionReader.hasNext()) {
            int codePoint = versionReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            versionCodes[versionIndex] = codec.fromCode(codec.toCode(codePoint) - (versionShift + versionShift + versionIndex));
            versionIndex++;
        }
        VERSION_NAME = new String(versionCodes, 0, versionIndex);
        int buildTypeKey = IntKeySource.cachedSeed() ^ 0x5f134781;
        short buildTypeShift = (short) (IntKeySource.cachedSeed() ^ buildTypeKey);
        int[] buildTypeCodes = new int["".length()];
        CodePointReader buildTypeReader = new CodePointReader("");
        int buildTypeIndex = 0;
        while (buildTypeReader.hasNext()) {
            int codePoint = buildTypeReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            buildTypeCodes[buildTypeIndex] = codec.fromCode(codec.toCode(codePoint) - (buildTypeShift + buildTypeShift + buildTypeShift + buildTypeIndex));
            buildTypeIndex++;
        }
        BUILD_TYPE = new String(buildTypeCodes, 0, buildTypeIndex);
        int applicationKey = ClientKeyProvider.getKey() ^ (0x4e1d4e93 ^ 0x4efac3dc);
        short applicationShift = (short) (IntKeySource.cachedSeed() ^ applicationKey);
        short applicationOffset = (short) (IntKeySource.cachedSeed() ^ (0x3345d368 ^ 0xccba5d77));
        int[] applicationCodes = new int["".length()];
        CodePointReader applicationReader = new CodePointReader("");
        int applicationIndex = 0;
        while (applicationReader.hasNext()) {
            int codePoint = applicationReader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            applicationCodes[applicationIndex] = codec.fromCode(applicationShift + applicationIndex + codec.toCode(codePoint) - applicationOffset);
            applicationIndex++;
        }
        APPLICATION_ID = new String(applicationCodes, 0, applicationIndex);
    }
}
