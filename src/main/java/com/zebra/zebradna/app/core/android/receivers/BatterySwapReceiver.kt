/*
 * Logs a decoded message and the intent's action when a broadcast arrives, then has
 * WorkRequestHelper schedule the battery info upload work. Any exception inside the try block is
 * caught, and a separately decoded error message is logged instead.
 */
package com.zebra.zebradna.app.core.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zebra.zebradna.app.core.android.workers.WorkRequestHelper
import com.zebra.zebradna.app.utils.ZDNALog
import app.core.ActionKeySource
import app.core.CharTransform
import app.core.CodePointReader
import app.core.ErrorKeySource
import app.core.MaskStringDecoder
import app.core.MessageKeySource

class BatterySwapReceiver : BroadcastReceiver() {

    @JvmField
    val tag = BatterySwapReceiver::class.simpleName

    override fun onReceive(context: Context?, intent: Intent?) {
        // Decoded outside the try, so a failure here escapes the handler below.
        val actionPrefix = MaskStringDecoder.decode("", (ActionKeySource.key() xor 0x235b).toShort())
        try {
            // decode the event message
            val firstKey = (MessageKeySource.key() xor 0x62e9).toShort()
            val secondKey = (MessageKeySource.key() xor 0x716d).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                // Each output code point is the decoded input plus firstKey and its index, minus
                // secondKey; index ends as the count of filled slots.
                codePoints[index] = transform.encode(firstKey + index + transform.decode(codePoint) - secondKey)
                index++
            }
            ZDNALog.i(tag, String(codePoints, 0, index))
            ZDNALog.i(tag, "$actionPrefix${intent?.action}")
            context?.let {
                // A null context skips scheduling; if getInstance returns null, the assertion
                // throws and the catch logs it.
                WorkRequestHelper.getInstance(context)!!.scheduleBatteryInfoUploadWorkRequest()
            }
        } catch (e: Exception) {
            // decode the error message
            val key = (ErrorKeySource.key() xor 0x4ccd).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.of(codePoint)
                // Same scheme as the success path, with one key and no subtraction.
                codePoints[index] = transform.encode(key + index + transform.decode(codePoint))
                index++
            }
            ZDNALog.i(tag, String(codePoints, 0, index))
        }
    }
}
