/*
 * Turns a recurring license expiry check on or off. When the model reports entitlement, it logs
 * and enqueues a LicenseExpiryCheckWorker request built with the model's sync interval; otherwise
 * it cancels work by unique name. The ZdnaWorkManager is fetched once at construction and reused
 * by both paths. The companion derives logTag from a shared key table when the class is first
 * loaded.
 */
package com.zebra.zebradna.app.core.android.workers

import android.content.Context
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.ComponentSwitch
import com.zebra.zebradna.domain.model.LicenseWorkerModel
import app.core.JsonKeyDecoder
import app.core.ClientKeyProvider
import app.core.DisplayKeyProvider
import app.core.RoomKeyProvider
import app.core.CharCodec
import app.core.EventTextDecoder
import app.core.JsonKeyDecoderAlt
import decoding.CodePointReader
import decoding.KeyTable
import app.core.SeedKeyE

class LicenseExpiryWorkerRequest(val context: Context) : ComponentSwitch<LicenseWorkerModel> {
    @JvmField
    val workManager: ZdnaWorkManager?

    init {
        // If getInstance returns null, the later !! dereferences throw a NullPointerException when
        // scheduling or cancelling.
        workManager = ZdnaWorkManager.getInstance(context)
    }

    override fun switch(data: LicenseWorkerModel) {
        if (data.entitlementStatus) {
            ZDNALog.i(logTag, EventTextDecoder.decode("", (DisplayKeyProvider.key() xor 0x42e9).toShort()))
            scheduleExpiryCheck(data.syncInterval)
        } else {
            ZDNALog.i(logTag, EventTextDecoder.unmask("", (ClientKeyProvider.key() xor 0xe0).toShort()))
            cancelExpiryCheck()
        }
    }

    private fun scheduleExpiryCheck(interval: Long) {
        // Decode the obfuscated log message one code point at a time
        val key = (RoomKeyProvider.key() xor 0x1b6a).toShort()
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        var i = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            // The subtracted shift is three times the key plus the position, so key 4 at position
            // 2 subtracts 14.
            codes[i] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + i))
            i++
        }
        ZDNALog.i(logTag, String(codes, 0, i))
        val builder =
            ZdnaWorkRequest.Builder(true, interval, LicenseExpiryCheckWorker::class.java)
                .setBackOffPolicyExponential(10_000L)
        // The same string is used as the request tag and the unique work name
        val requestTag = JsonKeyDecoderAlt.unmask(
            "",
            (RoomKeyProvider.key() xor 0x15f3).toShort(),
            (RoomKeyProvider.key() xor 0x204).toShort()
        )
        val request = builder.addTag(requestTag).buildWorkRequest()
        workManager!!.enqueueWork(request, requestTag)
    }

    private fun cancelExpiryCheck() {
        // The name here comes from its own keyed call rather than from requestTag, so cancelling
        // only reaches the scheduled request if both produce the same string.
        workManager!!.cancelWorkRequestByUniqueName(
            JsonKeyDecoderAlt.decode("", (DisplayKeyProvider.key() xor 0x3357).toShort())
        )
    }

    companion object {
        @JvmField
        val workTag: String = JsonKeyDecoder.decode("", (ClientKeyProvider.key() xor 0x4884).toShort())

        @JvmField
        var logTag: String = run {
            // Decode the obfuscated string using the shared key table
            val base = (SeedKeyE.key() xor 0xffff90ab.toInt()).toShort()
            val step = (SeedKeyE.key() xor 0xffffa371.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val keys = KeyTable.keys
                // Each position XORs a table entry, chosen cyclically by i % keys.size, with a
                // mask that rises by step per position. With four entries, position 5 uses keys[1]
                // and mask 5*step+base. An empty table makes the modulo throw ArithmeticException.
                codes[i] = codec.fromValue(value - (keys[i % keys.size].toInt() xor (i * step + base)))
                i++
            }
            String(codes, 0, i)
        }
    }
}
