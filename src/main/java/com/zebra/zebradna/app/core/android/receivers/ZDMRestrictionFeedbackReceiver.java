/*
 * Handles an incoming broadcast by writing one info log line, whose text is rebuilt character by
 * character from an encoded literal; neither the context nor the intent is read.
 */
package com.zebra.zebradna.app.core.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zebra.zebradna.app.utils.ZDNALog;

import app.core.CharCodec;
import codec.CodePointReader;
import app.core.DisplayKeyProvider;
import app.core.EventTextDecoder;
import app.core.RoomKeyProvider;

public class ZDMRestrictionFeedbackReceiver extends BroadcastReceiver {

    /**
     * Built once, at class initialization, from the DisplayKeyProvider key XOR a constant
     * truncated to a short, and shared by every onReceive call.
     */
    public static String logTag = EventTextDecoder.decode("", (short) (DisplayKeyProvider.key() ^ 0x281f));

    @Override
    public void onReceive(Context context, Intent intent) {
        // decode the feedback message
        short base = (short) (RoomKeyProvider.key() ^ 0x5d43);
        short offset = (short) (RoomKeyProvider.key() ^ 0x16ad);
        // The array is sized to the literal's length, but only the first count slots are turned
        // into the string.
        int[] codePoints = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int count = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            // The shift grows with the position; at index 2 the decoded value is base + 2 + value
            // − offset.
            codePoints[count] = codec.fromValue(base + count + codec.toValue(codePoint) - offset);
            count++;
        }
        ZDNALog.i(logTag, new String(codePoints, 0, count));
    }
}
