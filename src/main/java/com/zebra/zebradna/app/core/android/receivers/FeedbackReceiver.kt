/*
 * Receives deployment feedback broadcasts, turns each bundled feedback entry into a JSON object,
 * and hands the collected array with the step's Config to the listener. Bundle keys, log tags and
 * log text are built at runtime: each code point of a literal is shifted by an amount derived from
 * a provider seed, or the literal is passed to a decoder helper. onReceive drops calls without a
 * context and forwards the rest to handleFeedback. handleFeedback builds the keys, reads the
 * parcelable list from the intent, converts every entry, and calls onComplete when the converted
 * count matches the list size; exceptions are logged instead. The companion constants are computed
 * once when the class is first loaded.
 */
package com.zebra.zebradna.app.core.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.model.Config
import app.core.CharCodec
import app.core.ClientKeyProvider
import decoding.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import decoding.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import org.json.JSONArray
import org.json.JSONObject

/**
 * Broadcast receiver to handle deployment feedback messages from other ZDNA client modules.
 *
 * This receiver listens for feedback broadcasts sent by other modules as part of the deployment process.
 * It extracts the feedback result data and passes it to the appropriate callback listener for further processing.
 *
 * @property step The configuration object associated with the ongoing deployment.
 * @property feedbackResponseCallback A listener that receives the feedback callback result.
 */
class FeedbackReceiver(
    private val step: Config,
    private val feedbackResponseCallback: IDeploymentStepListener<Config, JSONArray>
) :
    BroadcastReceiver() {

    /**
     * Logging tag used by this receiver instance.
     */
    val TAG: String = JsonKeyDecoderAlt.decode("", (RoomKeyProvider.seed() xor 11000).toShort())

    /**
     * Called when a broadcast intent is received.
     *
     * This method verifies the context, then delegates handling to [handleFeedback].
     *
     * @param context The context in which the receiver is running.
     * @param intent The intent being received.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context ends the broadcast here, so the listener gets no result for it.
        if (context != null) handleFeedback(context, intent)
    }

    /**
     * Processes the feedback data from other modules and extracts relevant information into a JSON array.
     *
     * @param context The context that provides access to system services and resources.
     * @param intent The intent containing feedback data parcelable array list.
     *
     * If every feedback entry was processed, the feedback details are returned via the [feedbackResponseCallback].
     */
    private fun handleFeedback(context: Context?, intent: Intent?) {
        // Decode the protected bundle keys
        val timestampKey = run {
            // The seed is XORed with a constant, and toShort keeps only the low 16 bits as a
            // signed value. For example, a result of 70000 becomes 4464, and 40000 becomes -25536.
            val key = (RoomKeyProvider.seed() xor 9797).toShort().toInt()
            // The array is sized by the literal's char count. A code point never takes fewer chars
            // than one, so it can hold every decoded code point. When a character takes two chars,
            // index ends below the array length, which is why String uses only the first index
            // entries.
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                // CharCodec is picked per code point. The code point is mapped to a value, lowered
                // by three times the key plus its position, then mapped back. For example, with
                // key 5 the entry at index 2 drops by 5+5+5+2 = 17.
                codePoints[index] = codec.toCodePoint(codec.toValue(codePoint) - (key + key + key + index))
                index++
            }
            String(codePoints, 0, index)
        }
        val deploymentIdKey = run {
            // Two keys are taken from the same seed with different constants. Their difference,
            // plus the position, is added to each value.
            val key1 = (ClientKeyProvider.seed() xor 21958).toShort().toInt()
            val key2 = (ClientKeyProvider.seed() xor 12982).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.toCodePoint(key1 + index + codec.toValue(codePoint) - key2)
                index++
            }
            String(codePoints, 0, index)
        }
        // The key literal goes through a decoder helper instead of an inline loop. Its result is
        // used both as a bundle key and as a JSON name below.
        val reasonKey = JsonKeyDecoder.decodeShifted("", (KeyOffsetSource.seed() xor 68).toShort())
        val feedbackCodeKey = run {
            val key = (KeyOffsetSource.seed() xor 21110).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                // The key is XORed with the position before being added. For example, key 6 at
                // index 3 adds 6 xor 3 = 5.
                codePoints[index] = codec.toCodePoint((key xor index) + codec.toValue(codePoint))
                index++
            }
            String(codePoints, 0, index)
        }
        val packageNameKey = run {
            val key = (IntKeySource.seed() xor 28652).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                // Each value is raised by twice the key plus its position. For example, key 4 at
                // index 1 adds 9.
                codePoints[index] = codec.toCodePoint(key + key + index + codec.toValue(codePoint))
                index++
            }
            String(codePoints, 0, index)
        }
        // All five keys are built before this check, so they are computed even when the intent is
        // null. A missing intent skips processing, and the listener gets no call. If the
        // parcelable list extra is absent, the method also returns without calling the listener.
        if (context != null && intent != null) {
            try {
                ZDNALog.i(TAG, JsonKeyDecoder.decodeRotated("", (IntKeySource.seed() xor 11408).toShort()))

                // Get list of feedback from other modules
                val parcelableFeedbackList =
                    intent.getParcelableArrayListExtra<Parcelable>(
                        EventTextDecoder.decode("", (ClientKeyProvider.seed() xor 19082).toShort())
                    ) ?: return

                // count tracks how many entries were fully converted. The check after the loop
                // compares it with the list size.
                var count = 0
                val feedbackJSONArray = JSONArray()

                for (parcelableObject in parcelableFeedbackList) {
                    // A non-Bundle element throws ClassCastException, which the catch below logs,
                    // so no partial array reaches the listener.
                    val feedbackObject = parcelableObject as Bundle

                    val feedbackJSONObject = JSONObject()
                    // Missing string extras come back as null, and missing int or long extras as
                    // 0. JSONObject.put with a null value removes the mapping, so absent strings
                    // are left out of the JSON object.
                    val appPackageName = feedbackObject.getString(packageNameKey)
                    val feedbackCode = feedbackObject.getInt(feedbackCodeKey)
                    val reason = feedbackObject.getString(reasonKey)
                    val deploymentId = feedbackObject.getString(deploymentIdKey)
                    val timestamp = feedbackObject.getLong(timestampKey)

                    // Create feedback JSON object
                    feedbackJSONObject.put(packageNameKey, appPackageName)
                    // The JSON field names reuse the bundle keys, so each output object mirrors
                    // its source bundle's extras.
                    feedbackJSONObject.put(feedbackCodeKey, feedbackCode)
                    feedbackJSONObject.put(reasonKey, reason)
                    feedbackJSONObject.put(timestampKey, timestamp)
                    feedbackJSONObject.put(deploymentIdKey, deploymentId)

                    // Entries are appended in the list's order, so the array keeps the sender's
                    // ordering.
                    feedbackJSONArray.put(feedbackJSONObject)

                    // count is incremented only after the object has been built and appended.
                    count += 1
                    ZDNALog.d(
                        TAG,
                        JsonKeyDecoderAlt.decodeMixed(
                            "",
                            (ClientKeyProvider.seed() xor 25121).toShort(),
                            (ClientKeyProvider.seed() xor 3287).toShort()
                        ) + feedbackJSONObject
                    )

                    // Four labels are decoded per entry and interleaved with reason, package, code
                    // and deployment id in the info log below. They are recomputed on every loop
                    // iteration.
                    val beforeReason = run {
                        val key = (SeedKeyA.seed() xor 302).toShort().toInt()
                        val codePoints = IntArray("".length)
                        val reader = CodePointReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.nextCodePoint()
                            val codec = CharCodec.forCodePoint(codePoint)
                            val value = codec.toValue(codePoint)
                            // The table is indexed modulo its size, so positions wrap around. For
                            // example, with four entries, index 6 uses entry 2.
                            val table = KeyTable.keys
                            codePoints[index] =
                                codec.toCodePoint((table[index % table.size].toInt() xor (key + key + index)) + value)
                            index++
                        }
                        String(codePoints, 0, index)
                    }
                    // The label before the package name comes from a decoder helper that takes two
                    // seed-derived keys.
                    val beforePackage = DimensionTextDecoder.decodeRotated(
                        "",
                        (KeyOffsetSource.seed() xor 7257).toShort(),
                        (KeyOffsetSource.seed() xor 24814).toShort()
                    )
                    val beforeCode = run {
                        val key1 = (SeedKeyE.seed() xor -15892).toShort().toInt()
                        val key2 = (SeedKeyE.seed() xor -28367).toShort().toInt()
                        val codePoints = IntArray("".length)
                        val reader = CodePointReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.nextCodePoint()
                            val codec = CharCodec.forCodePoint(codePoint)
                            // The offset is the position times key2, XORed with key1. For example,
                            // index 3, key2 2 and key1 1 give 6 xor 1 = 7, which is added.
                            codePoints[index] = codec.toCodePoint(((index * key2) xor key1) + codec.toValue(codePoint))
                            index++
                        }
                        String(codePoints, 0, index)
                    }
                    val beforeDeployment = DimensionTextDecoder.decodeMixed(
                        "",
                        (ConfigKeyProvider.seed() xor 16587).toShort(),
                        (ConfigKeyProvider.seed() xor 7169).toShort()
                    )
                    // The log line reads label, reason, label, package, label, code, label,
                    // deployment id, matching the variable order.
                    ZDNALog.i(
                        TAG,
                        "$beforeReason$reason$beforePackage" +
                                "$appPackageName$beforeCode$feedbackCode" +
                                beforeDeployment + deploymentId
                    )
                }
                // An empty list gives count 0 and size 0, so the listener receives an empty array.
                if (count == parcelableFeedbackList.size) {
                    val successMessage = run {
                        val key1 = (DisplayKeyProvider.seed() xor -32379).toShort().toInt()
                        val key2 = (DisplayKeyProvider.seed() xor -29506).toShort().toInt()
                        val codePoints = IntArray("".length)
                        val reader = CodePointReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.nextCodePoint()
                            val codec = CharCodec.forCodePoint(codePoint)
                            // Here both keys and the position are added to each value, unlike the
                            // subtracting variants above.
                            codePoints[index] = codec.toCodePoint(key1 + index + codec.toValue(codePoint) + key2)
                            index++
                        }
                        String(codePoints, 0, index)
                    }
                    ZDNALog.i(
                        TAG,
                        "$successMessage$feedbackResponseCallback"
                    )
                    // The Config passed at construction is returned with the array, so the
                    // listener can tell which step the feedback belongs to.
                    feedbackResponseCallback.onComplete(step, feedbackJSONArray)
                } else {
                    val errorMessage = run {
                        val key = (SeedKeyA.seed() xor 10075).toShort().toInt()
                        val codePoints = IntArray("".length)
                        val reader = CodePointReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.nextCodePoint()
                            val codec = CharCodec.forCodePoint(codePoint)
                            val value = codec.toValue(codePoint)
                            // The per-position table entry is XORed with the key plus the
                            // position, and the result is subtracted from the value.
                            val table = KeyTable.keys
                            codePoints[index] =
                                codec.toCodePoint(value - (table[index % table.size].toInt() xor (key + index)))
                            index++
                        }
                        String(codePoints, 0, index)
                    }
                    ZDNALog.i(TAG, errorMessage)
                }
            } catch (exception: Exception) {
                // Any exception from reading extras, casting, JSON building or the listener ends
                // processing. It is logged with its message appended, and onComplete is not
                // called.
                ZDNALog.e(
                    TAG,
                    JsonKeyDecoder.decodeMixed(
                        "",
                        (IntKeySource.seed() xor 23999).toShort(),
                        (IntKeySource.seed() xor 4742).toShort()
                    ) + exception.message
                )
            }
        }
    }

    /**
     * Companion object to store shared constants and keys used by the Feedback Receiver.
     */
    companion object {
        @JvmField
        val EXTRA_FEEDBACK_CODE: String = run {
            val key = (RoomKeyProvider.seed() xor 21585).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.keys
                codePoints[index] =
                    codec.toCodePoint((table[index % table.size].toInt() xor (key + key + index)) + value)
                index++
            }
            String(codePoints, 0, index)
        }

        /**
         * The value is lowered by key1 plus the position, then raised by key2.
         */
        @JvmField
        val FEEDBACK_EXCEPTION_MESSAGE: String = run {
            val key1 = (IntKeySource.seed() xor 3697).toShort().toInt()
            val key2 = (IntKeySource.seed() xor 12266).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.toCodePoint(codec.toValue(codePoint) - (key1 + index) + key2)
                index++
            }
            String(codePoints, 0, index)
        }

        /**
         * This key literal is decoded by a helper with two seed-derived keys.
         */
        @JvmField
        val FEEDBACK_EXTRA_KEY_1: String = DimensionTextDecoder.decodeShifted(
            "",
            (ClientKeyProvider.seed() xor 13600).toShort(),
            (ClientKeyProvider.seed() xor 3874).toShort()
        )

        /**
         * The position-scaled XOR offset is subtracted here, the reverse direction of the
         * per-entry code label.
         */
        @JvmField
        val EXTRA_REASON: String = run {
            val key1 = (SeedKeyE.seed() xor -22463).toShort().toInt()
            val key2 = (SeedKeyE.seed() xor -17700).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.toCodePoint(codec.toValue(codePoint) - ((index * key2) xor key1))
                index++
            }
            String(codePoints, 0, index)
        }

        /**
         * This is a public constant built by the alternate decoder with two keys from the config
         * seed.
         */
        @JvmField
        val EXTRA_MODULE_PACKAGE_NAME: String = JsonKeyDecoderAlt.decodeShifted(
            "",
            (ConfigKeyProvider.seed() xor 17828).toShort(),
            (ConfigKeyProvider.seed() xor 21316).toShort()
        )

        /**
         * This constant uses the single-key decoder with a seed from SeedKeyE.
         */
        @JvmField
        val EXTRA_DEPLOYMENT_ID: String = JsonKeyDecoder.decode("", (SeedKeyE.seed() xor -6312).toShort())

        val TAG: String = run {
            val key1 = (DisplayKeyProvider.seed() xor -21395).toShort().toInt()
            val key2 = (DisplayKeyProvider.seed() xor -11669).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                // Both key1 plus the position and key2 are subtracted from each value.
                codePoints[index] = codec.toCodePoint(codec.toValue(codePoint) - (key1 + index) - key2)
                index++
            }
            String(codePoints, 0, index)
        }
    }
}
