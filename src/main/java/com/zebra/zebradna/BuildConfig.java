package com.zebra.zebradna;

import app.core.DisplayKeyProvider;
import app.core.ClientKeyProvider;
import app.core.ConfigKeyProvider;
import app.core.JsonKeyDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.KeyOffsetSource;
import app.core.RoomKeyProvider;
import app.core.DimensionTextDecoder;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME;
    public static final int VERSION_CODE = 30300020;
    public static final String BUILD_TYPE;
    public static final String APPLICATION_ID;

    static {
        int versionKeyLow = KeyOffsetSource.getOffset() ^ (0x619e527 ^ 0xf01ef56e);
        int versionKeyHigh = RoomKeyProvider.getKey() ^ 0x513a3830;
        VERSION_NAME = DimensionTextDecoder.decodeText("", (short) (ClientKeyProvider.getKey() ^ versionKeyLow), (short) (ClientKeyProvider.getKey() ^ versionKeyHigh));
        int buildTypeKey = RoomKeyProvider.getKey() ^ (0x20a3171b ^ 0x7199757d);
        BUILD_TYPE = JsonKeyDecoderAlt.decodeForward("", (short) (ConfigKeyProvider.getSeed() ^ buildTypeKey),
                (short) (ConfigKeyProvider.getSeed() ^ (0x4b770f50 ^ 0x4183f8 ^ 0x4b36da7c)));
        int applicationKey = DisplayKeyProvider.getKey() ^ 0xb6343c18;
        APPLICATION_ID = JsonKeyDecoder.decodeId("", (short) (DisplayKeyProvider.getKey() ^ applicationKey));
    }
}
