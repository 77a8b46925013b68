/*
 * Holds one feedback entry made of key, severity, message and data, and renders each value after
 * its own label, closed by a parenthesis. Every label is decoded at runtime from NonceKey or
 * SaltKey XORed with a constant.
 */
package com.zebra.zebradna.domain.model

import app.core.EventTextDecoder
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import cipher.NonceKey
import cipher.SaltKey

data class EMMFeedbackModel(
    val key: String,
    val severity: Int,
    val message: String,
    val data: String,
) {
    // Labels are kept encoded and decoded at runtime.
    override fun toString(): String {
        // All four labels are decoded again on every call, so each toString repeats the decoding
        // work instead of reusing earlier results.
        return StringBuilder(
            JsonKeyDecoderAlt.unmaskPair(
                "",
                (NonceKey.value() xor 0xffffaef8.toInt()).toShort(),
                (NonceKey.value() xor 0xffffc66e.toInt()).toShort()
            )
        ).append(key)
            .append(JsonKeyDecoder.unmask("", (NonceKey.value() xor 0xffffc787.toInt()).toShort())).append(severity)
            .append(EventTextDecoder.unmask("", (SaltKey.value() xor 0x5877).toShort())).append(message)
            .append(EventTextDecoder.decode("", (NonceKey.value() xor 0xffff85c2.toInt()).toShort())).append(data)
            .append(')').toString()
    }
}
