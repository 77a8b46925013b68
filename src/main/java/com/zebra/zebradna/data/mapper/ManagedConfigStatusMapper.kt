/*
 * Turns a FirebaseDataModel step result into a map of Firestore field values. It first logs the
 * deployment id and transaction id. It then records the current time, plus the step's lower-cased
 * status and raw message, under field names made of a step prefix, the step index and a suffix.
 * Unlike DeploymentStatusMapper, it writes no counter field, and its status has no effect on what
 * is written.
 */
package com.zebra.zebradna.data.mapper

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.interfaces.IDataMapper
import com.zebra.zebradna.domain.model.FirebaseDataModel
import app.core.CharCodec
import core.CodePointReader
import app.core.ClientKeyProvider
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import core.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyE
import java.util.Locale

class ManagedConfigStatusMapper : IDataMapper<FirebaseDataModel, Map<String, Any>> {
    companion object {
        // all texts of this class are decoded at run time
        private val TAG: String = JsonKeyDecoderAlt.unscrambleWithKeys(
            "", (RoomKeyProvider.seed() xor 0x3c02).toShort(), (RoomKeyProvider.seed() xor 0x26da).toShort()
        )
    }

    override fun transform(model: FirebaseDataModel): Map<String, Any> {
        // Both values come from the transaction id. The index keys this step's fields so that
        // steps do not overwrite each other.
        val deployId = Utils.getDeploymentId(model.step.transactionId)
        val index: Int = Utils.getCurrentStepIndex(model.step.transactionId)
        val logPrefix = run {
            val key = (DisplayKeyProvider.seed() xor 0xda6).toShort()
            val offset = (DisplayKeyProvider.seed() xor 0x392c).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // Each code point is lowered by key + i and raised by offset.
                chars[i] = codec.encode(codec.decode(codePoint) - (key + i) + offset)
                i++
            }
            String(chars, 0, i)
        }
        // The log line reads in this order: prefix, deployment id, a separator text, then the full
        // transaction id.
        val logMessage = logPrefix + deployId + JsonKeyDecoder.decodeWithKeys(
            "", (ClientKeyProvider.seed() xor 0x4c4f).toShort(), (ClientKeyProvider.seed() xor 0x7038).toShort()
        ) + model.step.transactionId
        val tag = run {
            val key = (KeyOffsetSource.seed() xor 0xcf2).toShort()
            val step = (KeyOffsetSource.seed() xor 0x3458).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // The shift is (i * step) xor key, so it changes with every position.
                chars[i] = codec.encode(codec.decode(codePoint) - ((i * step) xor key.toInt()))
                i++
            }
            String(chars, 0, i)
        }
        ZDNALog.i(
            tag,
            logMessage
        )
        val document: MutableMap<String, Any> = HashMap()
        // The time field name comes from two ConfigKeyProvider seeds, and its value is the
        // wall-clock milliseconds at mapping time.
        document[JsonKeyDecoderAlt.decodeWithKeys(
            "", (ConfigKeyProvider.seed() xor 0x33c2).toShort(), (ConfigKeyProvider.seed() xor 0x3d1c).toShort()
        )] = System.currentTimeMillis()
        val stepPrefix = run {
            val key = (ConfigKeyProvider.seed() xor 0x1ebc).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val keys = KeyTable.keys
                // KeyTable entries repeat every keys.size positions, each xor-ed with key + i.
                chars[i] = codec.encode(codec.decode(codePoint) - (keys[i % keys.size].toInt() xor (key + i)))
                i++
            }
            String(chars, 0, i)
        }
        // Status is lower-cased with Locale.ROOT, so it is stored the same way on any device
        // locale.
        document[stepPrefix + index + DimensionTextDecoder.decodeWithKeys(
            "", (KeyOffsetSource.seed() xor 0x6b46).toShort(), (KeyOffsetSource.seed() xor 0x4621).toShort()
        )] = model.response.status.lowercase(Locale.ROOT)
        val messageSuffix = run {
            val key = (SeedKeyE.seed() xor 0xffff8913.toInt()).toShort()
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // The shift is three times key plus the position i.
                chars[i] = codec.encode(key + key + key + i + codec.decode(codePoint))
                i++
            }
            String(chars, 0, i)
        }
        // The message shares the status field's prefix and index but has its own suffix, and is
        // stored unchanged.
        document[stepPrefix + index + messageSuffix] = model.response.message
        return document
    }
}
