package com.zebra.zebradna.app.core.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zebra.zebradna.app.utils.Utils
import com.zebra.zebradna.app.utils.ZDNALog
import app.core.CharCodec
import decoding.CodePointReader
import app.core.DimensionTextDecoder
import app.core.JsonKeyDecoderAlt
import app.core.SeedKeyA
import app.core.SeedKeyE

/**
 * BroadcastReceiver that listens for system broadcasts to update the ZDNA service.
 *
 * Upon receiving a broadcast, it starts the ZDNA service.
 */
class SelfUpdateReceiver : BroadcastReceiver() {

    /**
     * Called when a system broadcast matching the intent filter is received.
     *
     * @param context The application context.
     * @param intent The intent received.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val tag = DimensionTextDecoder.decode("", (SeedKeyA.seed() xor 23264).toShort())

        // Decode the protected log message
        val key = (SeedKeyA.seed() xor 19586).toShort().toInt()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(codePoint)
            codePoints[index] = codec.toCodePoint(codec.toValue(codePoint) - (key + key + index))
            index++
        }
        ZDNALog.i(tag, String(codePoints, 0, index))
        Utils.startZDNAService(context)
    }

    /**
     * Companion object for constants used by the SelfUpdateReceiver.
     *
     * @property TAG The tag used for logging within ZDNA.
     */
    companion object {
        @JvmField
        val TAG: String = JsonKeyDecoderAlt.decodeRotated(
            "",
            (SeedKeyE.seed() xor -19212).toShort(),
            (SeedKeyE.seed() xor -25693).toShort()
        )
    }
}
