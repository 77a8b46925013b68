/*
 * Carries an app's version name and version code, both nullable, with a toString that joins
 * decoded labels and the two values. The first label comes from a paired decoder given two XORed
 * SeedKey values, the second from an in-place code point loop, and a closing parenthesis ends the
 * text.
 */
package com.zebra.zebradna.domain.model

import app.core.CharCodec
import cipher.CodePointReader
import app.core.DimensionTextDecoder
import cipher.SeedKey
import cipher.ShiftKey

data class DevicePackageInfo(
    val versionName: String?,
    val versionCode: String?,
){
    // Labels are kept encoded and decoded at runtime.
    override fun toString(): String {
        // A null versionName is appended by StringBuilder as the text "null" rather than skipped.
        val builder = StringBuilder(
            DimensionTextDecoder.unmaskPair(
                "",
                (SeedKey.value() xor 0xfffffc1d.toInt()).toShort(),
                (SeedKey.value() xor 0xffffd01d.toInt()).toShort()
            )
        ).append(versionName)
        val mask = (ShiftKey.value() xor 0xfc).toShort()
        val step = (ShiftKey.value() xor 0x6101).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var count = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            // The shift here is additive, mask + count + step, so with mask 2 and step 5 the code
            // point at count 3 moves up by 10.
            codePoints[count] = codec.fromValue(mask + count + codec.toValue(codePoint) + step)
            count++
        }
        // versionCode is appended the same way, so a null code also shows as "null".
        return builder.append(String(codePoints, 0, count)).append(versionCode).append(')').toString()
    }
}
