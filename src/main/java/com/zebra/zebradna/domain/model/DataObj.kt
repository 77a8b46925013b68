/*
 * Holds a callable function name, its JSON payload and a completion listener typed on a Firebase
 * callable Task, and gives them a readable toString. The text runs label, funName, label,
 * jsonObject, a label built in place, listener and a closing parenthesis. Each label is decoded at
 * runtime from a key value XORed with a constant.
 */
package com.zebra.zebradna.domain.model

import app.core.CharCodec
import cipher.CodePointReader
import app.core.DimensionTextDecoder
import app.core.JsonKeyDecoder
import cipher.OffsetKey
import cipher.SeedKey
import cipher.ShiftKey
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.HttpsCallableResult
import com.zebra.zebradna.app.features.communication.listeners.CompleteListener
import org.json.JSONObject

data class DataObj(
    val funName: String,
    val jsonObject: JSONObject,
    val listener: CompleteListener<Task<HttpsCallableResult>>,
){
    // Labels are kept encoded and decoded at runtime.
    override fun toString(): String {
        // The builder starts with the first decoded label, so funName always follows it and the
        // field order of the output stays fixed.
        val builder = StringBuilder(JsonKeyDecoder.decode("", (SeedKey.value() xor 0xffffd470.toInt()).toShort()))
            .append(funName)
            .append(
                DimensionTextDecoder.decodePair(
                    "",
                    (OffsetKey.value() xor 0x42ef).toShort(),
                    (OffsetKey.value() xor 0x28c3).toShort()
                )
            )
            .append(jsonObject)
        val mask = (ShiftKey.value() xor 0x108).toShort()
        val step = (ShiftKey.value() xor 0x6a0f).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var count = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            // Each code point is shifted by (count * step) xor mask before being re-encoded, so
            // with step 3 and mask 1 the code point at count 2 is shifted by 6 xor 1 = 7.
            codePoints[count] = codec.fromValue(((count * step) xor mask.toInt()) + codec.toValue(codePoint))
            count++
        }
        // Only the first count entries become text, so the label holds exactly the code points the
        // reader returned.
        return builder.append(String(codePoints, 0, count)).append(listener).append(')').toString()
    }
}
