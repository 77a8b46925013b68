/*
 * Turns a FirebaseDataModel step result into a map of Firestore field values. It first logs the
 * deployment id and transaction id. It then stamps the current time and stores the step's status
 * and message under field names made of a step prefix, the step index and a suffix. Finally it
 * either sets a counter field to 0 or decrements it with FieldValue.increment. All field names and
 * log texts are built from seeds on each call.
 */
package com.zebra.zebradna.data.mapper

import com.google.firebase.firestore.FieldValue
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.interfaces.IDataMapper
import com.zebra.zebradna.domain.model.FirebaseDataModel
import app.core.CharCodec
import core.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import core.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import java.util.Locale

class DeploymentStatusMapper : IDataMapper<FirebaseDataModel, Map<String, Any>> {
    companion object {
        // all texts of this class are decoded at run time
        private val TAG: String = run {
            val key = (RoomKeyProvider.seed() xor 0x74c9).toShort()
            val step = (RoomKeyProvider.seed() xor 0x31e9).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val keys = KeyTable.keys
                // Each position mixes a cycling KeyTable entry (i % keys.size) with i * step +
                // key, so the shift repeats only with the table length.
                chars[i] = codec.encode(codec.decode(codePoint) - (keys[i % keys.size].toInt() xor (i * step + key)))
                i++
            }
            String(chars, 0, i)
        }
    }

    override fun transform(model: FirebaseDataModel): Map<String, Any> {
        // The deployment id and the step index both come from the transaction id. The index
        // becomes part of this step's field names further down.
        val deployId = Utils.getDeploymentId(model.step.transactionId)
        val index: Int = Utils.getCurrentStepIndex(model.step.transactionId)
        val tag = run {
            val key = (IntKeySource.seed() xor 0x1341).toShort()
            val offset = (IntKeySource.seed() xor 0x6631).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // Each code point is raised by key + i and lowered by offset.
                chars[i] = codec.encode(key + i + codec.decode(codePoint) - offset)
                i++
            }
            String(chars, 0, i)
        }
        (JsonKeyDecoderAlt.decodeWithKey("", (DisplayKeyProvider.seed() xor 0x20b7).toShort()) + deployId +
            EventTextDecoder.decode("", (IntKeySource.seed() xor 0x6f5c).toShort()) + model.step.transactionId).let {
            ZDNALog.i(
                tag, it
            )
        }
        // Field order does not matter to the result, so a plain HashMap is enough.
        val document: MutableMap<String, Any> = HashMap()
        val timeKey = run {
            val key = (DisplayKeyProvider.seed() xor 0x5f05).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                chars[i] = codec.encode(key + i + codec.decode(codePoint))
                i++
            }
            String(chars, 0, i)
        }
        // Wall-clock milliseconds at mapping time, not the time the step ran.
        document[timeKey] = System.currentTimeMillis()
        val stepPrefix = run {
            val key = (KeyOffsetSource.seed() xor 0x4dd7).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // The shift is key xor i added to each code point, so neighbouring positions
                // differ only in the low bits.
                chars[i] = codec.encode((key.toInt() xor i) + codec.decode(codePoint))
                i++
            }
            String(chars, 0, i)
        }
        // The field name joins prefix, index and suffix. With index 2, for example, this step
        // writes its own "prefix2suffix" field and leaves other steps' fields alone. Status is
        // lower-cased with Locale.ROOT so the stored value does not depend on the device language.
        document[stepPrefix + index + EventTextDecoder.unmask("", (ConfigKeyProvider.seed() xor 0x6eaf).toShort())] =
            model.response.status.lowercase(Locale.ROOT)
        // The message is stored exactly as received, with no case change.
        document[stepPrefix + index + EventTextDecoder.unscramble("", (ConfigKeyProvider.seed() xor 0x5a15).toShort())] =
            model.response.message
        val matchingStatus = run {
            val key = (SeedKeyE.seed() xor 0xffffc0f3.toInt()).toShort()
            val step = (SeedKeyE.seed() xor 0xffffd9ae.toInt()).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val keys = KeyTable.keys
                // Each position adds a KeyTable entry xor-ed with 2 * key + i * step to the code
                // point.
                chars[i] = codec.encode((keys[i % keys.size].toInt() xor (key + key + i * step)) + codec.decode(codePoint))
                i++
            }
            String(chars, 0, i)
        }
        val counterKey = run {
            val key = (SeedKeyA.seed() xor 0xffff8ebf.toInt()).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val keys = KeyTable.keys
                // Same pattern as above, but the position term is 2 * key + i with no step factor.
                chars[i] = codec.encode((keys[i % keys.size].toInt() xor (key + key + i)) + codec.decode(codePoint))
                i++
            }
            String(chars, 0, i)
        }
        // a matching status on a step that aborts on failure sets the counter to 0, otherwise it is decremented
        if (model.response.status == matchingStatus && model.step.abortOnFailure) {
            document[counterKey] = 0
        } else {
            run {
                val key = (SeedKeyA.seed() xor 0xffff89dd.toInt()).toShort()
                val offset = (SeedKeyA.seed() xor 0xffff8454.toInt()).toShort()
                val chars = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // This log text is built only on the decrement branch, just before logging.
                    chars[i] = codec.encode(codec.decode(codePoint) - (key + i) + offset)
                    i++
                }
                String(chars, 0, i)
            }.let {
                ZDNALog.i(
                    tag, it
                )
            }
            // The decrement runs as a server-side relative update, so concurrent step results each
            // subtract one instead of overwriting one another.
            document[counterKey] = FieldValue.increment(-1)
        }
        // The mutable HashMap is returned under the read-only Map type.
        return document
    }
}
