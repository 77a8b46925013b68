package com.zebra.zebradna.app.utils;

import android.util.Log;

import app.core.DualKeyDecoder;
import app.core.OffsetSource;
import app.core.ShiftSource;

/**
 * Log Handler
 */
public class ZDNALog {

    // Log tag
    public static final String TAG;

    static {
        int key = OffsetSource.value() ^ (0x6751e02e ^ 0x9849bead);
        TAG = DualKeyDecoder.decode("", (short)(OffsetSource.value() ^ (0x3ba04964 ^ 0x477ee37d ^ 0x7cdeeae0)),
                (short)(OffsetSource.value() ^ key));
    }

    /**
     * Log info
     * @param tag           Tag
     * @param msg           Message
     *
     */
    public static void  i(String tag, String msg) {
        Log.i(new StringBuilder(DualKeyDecoder.unmask("", (short)(ShiftSource.value() ^ 0x3eb2),
                (short)(ShiftSource.value() ^ 0x3012))).append(tag).toString(), msg);
    }
    /**
     * Log error
     * @param tag           Tag
     * @param msg           Message
     */
    public static void  e(String tag, String msg) {
        Log.e(new StringBuilder(DualKeyDecoder.unscramble("", (short)(ShiftSource.value() ^ 0x101e),
                (short)(ShiftSource.value() ^ 0x4ad1))).append(tag).toString(), msg);
    }

    /**
     * Log debug; debug messages are discarded
     * @param msg Message
     *
     */
    public static void  d(String tag, String msg) {
    }

}
