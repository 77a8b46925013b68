/*
 * Reports app feedback to an enterprise mobility management (EMM) host through
 * androidx.enterprise.feedback. Each helper creates one KeyedAppStatesReporter from the given
 * context and reuses it for every call. sendFeedback first logs, then turns one EMMFeedbackModel
 * into a single KeyedAppState and sends it at once. Delivery failures come back through
 * logStateError in the companion object. Log tags and messages are computed at runtime from
 * provider keys XORed with fixed constants, either through decoder helpers or through inline
 * code-point loops.
 */
package com.zebra.zebradna.app.core.enterprise

import android.content.Context
import android.util.Log

import androidx.enterprise.feedback.KeyedAppState
import androidx.enterprise.feedback.KeyedAppStatesReporter

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.model.EMMFeedbackModel

import app.core.CharCodec
import textcodec.CodePointReader
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import textcodec.KeyTable
import textcodec.LabelDecoder
import app.core.RoomKeyProvider
import textcodec.SessionKeyProvider
import textcodec.StringDecoder

class FeedbackChannelHelper(context: Context) : IFeedbackChannel {

    /**
     * Created once per helper and kept for its lifetime, so repeated sendFeedback calls share one
     * reporter bound to the constructor's context.
     */
    private val reporter = KeyedAppStatesReporter.create(context)

    override fun sendFeedback(feedback: EMMFeedbackModel) {
        // Each of the two arguments is DisplayKeyProvider.key() XORed with a constant; toShort
        // keeps only the low 16 bits of that result.
        val message =
            StringDecoder.decodePair(
                "",
                (DisplayKeyProvider.key() xor 0x54c5).toShort(),
                (DisplayKeyProvider.key() xor 0x1b36).toShort(),
            )
        val tag =
            LabelDecoder.decodePair(
                "",
                (DisplayKeyProvider.key() xor 0x52fd).toShort(),
                (DisplayKeyProvider.key() xor 0xf62).toShort(),
            )
        ZDNALog.i(tag, message)
        // setStatesImmediate takes a collection, so the one state built per call is wrapped in a
        // set of exactly one element.
        val states =
            HashSet<KeyedAppState>(
                listOf(
                    KeyedAppState.builder()
                        .setKey(feedback.key)
                        .setSeverity(feedback.severity)
                        .setMessage(feedback.message)
                        .setData(feedback.data)
                        .build(),
                ),
            )
        // Decodes an obfuscated string character by character.
        val sendMessage =
            run {
                // The key is truncated to 16 bits here, but key + i in the loop promotes it back
                // to Int, so the per-position offset can grow past the Short range.
                val key = (SessionKeyProvider.key() xor 0xffffdb68.toInt()).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                // Each code point is mapped to a value by its CharCodec, reduced by the table
                // entry at i mod table size XORed with key + i, then mapped back. With eight table
                // entries, i = 3 uses keys[3] and i = 9 wraps to keys[1].
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    val value = codec.toValue(codePoint)
                    val keys = KeyTable.keys
                    codePoints[i] = codec.fromValue(value - (keys[i % keys.size].toInt() xor (key + i)))
                    i++
                }
                // The array is sized by the source's char count, which is at least its code-point
                // count, so only the first i slots are filled and used.
                String(codePoints, 0, i)
            }
        Log.i(tag, sendMessage)
        // The states are sent immediately rather than batched. The function reference is adapted
        // to the reporter's callback, which receives an int state and an optional throwable.
        return reporter.setStatesImmediate(states, ::logStateError)
    }

    companion object {
        private val logTag =
            run {
                // Same loop shape as in sendFeedback, but the offset is only key + i, with no
                // table lookup.
                val key = (RoomKeyProvider.key() xor 0x204c).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codePoints[i] = codec.fromValue(codec.toValue(codePoint) - (key + i))
                    i++
                }
                String(codePoints, 0, i)
            }

        /**
         * Only the state code is appended to the logged message; the throwable parameter is not
         * read.
         */
        private fun logStateError(state: Int, throwable: Throwable?) {
            val message =
                run {
                    val key = (RoomKeyProvider.key() xor 0xd29).toShort()
                    val codePoints = IntArray("".length)
                    val reader = CodePointReader("")
                    var i = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.of(codePoint)
                        val value = codec.toValue(codePoint)
                        val keys = KeyTable.keys
                        // Unlike the sendFeedback loop, this adds the table term, and the XOR uses
                        // twice the key plus i.
                        codePoints[i] = codec.fromValue((keys[i % keys.size].toInt() xor (key + key + i)) + value)
                        i++
                    }
                    String(codePoints, 0, i)
                }
            Log.i(
                StringDecoder.decodeInterleaved(
                    "",
                    (IntKeySource.key() xor 0xffffd9f0.toInt()).toShort(),
                    (IntKeySource.key() xor 0xffffa5cc.toInt()).toShort(),
                ),
                message + state
            )
        }
    }
}
