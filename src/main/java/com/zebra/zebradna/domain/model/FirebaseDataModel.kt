/*
 * Ties a Config step to its StepResponseModel and renders them as a decoded label, step, a second
 * decoded label, response and a closing parenthesis. The labels come from ShiftKey and NonceKey
 * XORed with constants.
 */
package com.zebra.zebradna.domain.model

import app.core.DimensionTextDecoder
import app.core.JsonKeyDecoderAlt
import cipher.NonceKey
import cipher.ShiftKey

data class FirebaseDataModel(
    val step: Config,
    val response: StepResponseModel,
) {
    // Labels are kept encoded and decoded at runtime.
    override fun toString(): String {
        // step and response are appended through their own toString, so their text appears nested
        // inline.
        return StringBuilder(
            JsonKeyDecoderAlt.decodePair(
                "",
                (ShiftKey.value() xor 0x30c2).toShort(),
                (ShiftKey.value() xor 0x6035).toShort()
            )
        ).append(step)
            .append(DimensionTextDecoder.decode("", (NonceKey.value() xor 0xfffff3d4.toInt()).toShort())).append(response)
            .append(')').toString()
    }
}
