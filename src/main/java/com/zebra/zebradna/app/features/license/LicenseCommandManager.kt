/*
 * Sends one broadcast intent to each package in a given list, giving every intent the same action
 * text built at run time, and logs once before the loop and again before each send. Every piece of
 * text is built the same way: a reader walks the code points of a literal, each value is shifted
 * by offsets derived from a provider key and the position, and the results become a String. The
 * Context passed to the constructor is used only to send the broadcasts.
 */
package com.zebra.zebradna.app.features.license

import android.content.Context
import android.content.Intent

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.features.license.LicenseCommandService

import app.core.CharCodec
import app.core.ClientKeyProvider
import core.CodePointReader
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.JsonKeyDecoderAlt
import core.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE

class LicenseCommandManager(private val context: Context) :
    LicenseCommandService {
    companion object {
        // Text is decoded code point by code point at run time
        private val logTag = run {
            // Each key is combined with a constant by xor, and toShort keeps only the low 16 bits,
            // so an Int of 0x12345 becomes 0x2345.
            val s = (SeedKeyA.key() xor 0x5af4).toShort()
            val s1 = (SeedKeyA.key() xor 0xbee).toShort()
            // The array is sized to the literal's UTF-16 length, and String(codes, 0, i) below
            // uses only the first i entries that were filled.
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val cp = reader.next()
                val codec = CharCodec.of(cp)
                // The offset grows by one per position because it includes i; if s + s1 were 10,
                // position 0 would add 10 and position 3 would add 13. Short plus Int gives Int,
                // so the sum does not wrap at 16 bits.
                codes[i] = codec.fromValue(s + i + codec.toValue(cp) + s1)
                i++
            }
            String(codes, 0, i)
        }
        private val sharedKey = run {
            val s = (RoomKeyProvider.key() xor 0x27ba).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val cp = reader.next()
                val codec = CharCodec.of(cp)
                val value = codec.toValue(cp)
                val keys = KeyTable.keys
                // i % keys.size cycles through the table, so with 4 keys position 5 reuses
                // keys[1]. The xor with s + i changes the subtracted amount at every position.
                codes[i] = codec.fromValue(value - (keys[i % keys.size].toInt() xor (s + i)))
                i++
            }
            String(codes, 0, i)
        }
    }

    /**
     * The list is logged once even when it is empty, and then each entry, including any duplicate,
     * gets its own broadcast in list order.
     */
    override fun sendBroadcast(data: List<String>) {
        val tag = run {
            val s = (ClientKeyProvider.key() xor 0xc94).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val cp = reader.next()
                val codec = CharCodec.of(cp)
                // This subtracts three times s plus the position from each code point value.
                codes[i] = codec.fromValue(codec.toValue(cp) - (s + s + s + i))
                i++
            }
            String(codes, 0, i)
        }
        ZDNALog.i(
            tag,
            JsonKeyDecoderAlt.decode(
                "", (ClientKeyProvider.key() xor 0x5751).toShort(),
                (ClientKeyProvider.key() xor 0x6375).toShort()
            )
        )
        for (packageName in data) {
            val intent = Intent()
            // setPackage limits delivery of the intent to the named package.
            intent.setPackage(packageName)
            // The action is rebuilt on each pass from the same inputs, so every package gets the
            // same action text.
            intent.action = run {
                val s = (SeedKeyE.key() xor 0xffffef04.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val cp = reader.next()
                    val codec = CharCodec.of(cp)
                    codes[i] = codec.fromValue(s + i + codec.toValue(cp))
                    i++
                }
                String(codes, 0, i)
            }
            // An exception thrown while sending leaves the loop, so the packages after it in the
            // list are not sent to.
            dispatchBroadcast(intent)
        }
    }

    /**
     * Logs first and then sends, so the log entry is written even if the send fails.
     */
    private fun dispatchBroadcast(intent: Intent) {
        val tag = run {
            val s = (IntKeySource.key() xor 0xffffcc36.toInt()).toShort()
            val s1 = (IntKeySource.key() xor 0xffff9a8c.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val cp = reader.next()
                val codec = CharCodec.of(cp)
                val value = codec.toValue(cp)
                val keys = KeyTable.keys
                // The subtracted amount is a cycling table key xored with i * s1 + s, so it
                // depends on both the key and the position.
                codes[i] = codec.fromValue(value - (keys[i % keys.size].toInt() xor (i * s1 + s)))
                i++
            }
            String(codes, 0, i)
        }
        val message = run {
            val s = (DisplayKeyProvider.key() xor 0x472e).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val cp = reader.next()
                val codec = CharCodec.of(cp)
                // This adds three times s plus the position to each code point value.
                codes[i] = codec.fromValue(s + s + s + i + codec.toValue(cp))
                i++
            }
            String(codes, 0, i)
        }
        ZDNALog.i(tag, message)
        context.sendBroadcast(intent)
    }

}
