package com.zebra.security.Signaturecheck;

import app.core.CharCodec;
import core.CodePointReader;
import app.core.ConfigKeyProvider;
import app.core.DisplayKeyProvider;
import app.core.IntKeySource;
import app.core.JsonKeyDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.KeyOffsetSource;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME;
    public static final int VERSION_CODE = 1;
    public static final String LIBRARY_PACKAGE_NAME;
    public static final String BUILD_TYPE;

    static {
        int versionKeyLow = ConfigKeyProvider.getSeed() ^ 0xe7ed7176;
        int versionKeyHigh = KeyOffsetSource.getOffset() ^ 0xf607322a;
        VERSION_NAME = JsonKeyDecoder.decodeName("", (short) (ConfigKeyProvider.getSeed() ^ versionKeyLow), (short) (ConfigKeyProvider.getSeed() ^ versionKeyHigh));
        int packageKey = KeyOffsetSource.getOffset() ^ 0xf60710fe;
        LIBRARY_PACKAGE_NAME = JsonKeyDecoderAlt.decodeReverseKeyed("",
                (short) (DisplayKeyProvider.getKey() ^ packageKey), (short) (DisplayKeyProvider.getKey() ^ (0x46d8d464 ^ 0x518f8f3 ^ 0x43c07a3f)));
        int buildTypeKey = IntKeySource.cachedSeed() ^ (0x5ced0dcc ^ 0xfc019eb2);
        short shift = (short) (KeyOffsetSource.getOffset() ^ buildTypeKey);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        // Shift each code point by the runtime-derived key
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.fromCode(shift + shift + shift + index + codec.toCode(codePoint));
            index++;
        }
        BUILD_TYPE = new String(codes, 0, index);
    }
}
