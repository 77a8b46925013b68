/*
 * Pairs a parameter name with its value and renders them as prefix, param, separator, value and a
 * closing parenthesis. The prefix and separator are each rebuilt by walking code points with
 * CodePointReader and re-encoding them through CharCodec, using short values derived from NonceKey
 * XORed with constants.
 */
package com.zebra.zebradna.domain.model

import app.core.CharCodec
import cipher.CodePointReader
import cipher.NonceKey

data class ExtraData(
    val param: String,
    val value: String,
) {
    // Labels are kept encoded and decoded at runtime.
    override fun toString(): String {
        // Both mask and shift are cut to Short, so only the low 16 bits of each XOR result take
        // part.
        val mask = (NonceKey.value() xor 0xffffa669.toInt()).toShort()
        val shift = (NonceKey.value() xor 0xfffff698.toInt()).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var count = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            // The prefix shift is subtractive and grows with position, toValue - (mask + count) +
            // shift, so with mask 4 and shift 9 the code point at count 2 rises by 3.
            codePoints[count] = codec.fromValue(codec.toValue(codePoint) - (mask + count) + shift)
            count++
        }
        val prefix = String(codePoints, 0, count)
        val builder = StringBuilder(prefix).append(param)
        val separatorMask = (NonceKey.value() xor 0xffffaef5.toInt()).toShort()
        val separatorStep = (NonceKey.value() xor 0xffffccec.toInt()).toShort()
        val separatorCodePoints = IntArray("".length)
        val separatorReader = CodePointReader("")
        var separatorCount = 0
        while (separatorReader.hasNext()) {
            val codePoint = separatorReader.next()
            val codec = CharCodec.of(codePoint)
            // The separator instead shifts each code point by (separatorCount * separatorStep) xor
            // separatorMask.
            separatorCodePoints[separatorCount] =
                codec.fromValue(((separatorCount * separatorStep) xor separatorMask.toInt()) + codec.toValue(codePoint))
            separatorCount++
        }
        return builder.append(String(separatorCodePoints, 0, separatorCount)).append(value).append(')').toString()
    }
}
