package com.zebra.zebradna.app.core.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Bundle
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.IEventListener
import app.core.CharCodec
import app.core.ClientKeyProvider
import decoding.CodePointReader
import app.core.EventTextDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import app.core.RoomKeyProvider
import app.core.SeedKeyA

/**
 * Receives and handles broadcasts to retrieve managed application configurations.
 *
 * This receiver is responsible for fetching the application restrictions data
 * and passing it to the provided [IEventListener].
 *
 * @property listener The listener that will be notified once configuration data is received.
 */
class ZdnaManageConfigReceiver(
    private val listener: IEventListener<Bundle>
) : BroadcastReceiver() {

    /**
     * Called when a broadcast is received.
     *
     * Fetches the application restrictions data from the [RestrictionsManager]
     * and notifies the listener with the configuration data.
     *
     * @param context The application context.
     * @param intent The intent containing the broadcast data.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val message = EventTextDecoder.decodeRotated(
            "",
            (ClientKeyProvider.seed() xor 31625).toShort()
        )

        // Decode the protected log tag
        val tag = run {
            val key = (RoomKeyProvider.seed() xor 8498).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.toCodePoint(codec.toValue(codePoint) - (key + index))
                index++
            }
            String(codePoints, 0, index)
        }
        ZDNALog.i(tag, message)

        val restrictionsManager =
            context!!.getSystemService(
                EventTextDecoder.decode(
                    "",
                    (ClientKeyProvider.seed() xor 2900).toShort()
                )
            ) as RestrictionsManager

        val appRestrictions = restrictionsManager.applicationRestrictions

        ZDNALog.d(
            tag, JsonKeyDecoderAlt.decodeMixed(
                "",
                (SeedKeyA.seed() xor 20818).toShort(),
                (SeedKeyA.seed() xor 28316).toShort()
            ) + appRestrictions
        )
        listener.onEventReceived(appRestrictions)
    }

    /**
     * Companion object holding shared constants.
     *
     * @property TAG Logging tag for this receiver.
     */
    companion object {
        @JvmField
        val TAG: String = run {
            val key = (KeyOffsetSource.seed() xor 24361).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.toCodePoint(key + index + codec.toValue(codePoint))
                index++
            }
            String(codePoints, 0, index)
        }
    }
}
