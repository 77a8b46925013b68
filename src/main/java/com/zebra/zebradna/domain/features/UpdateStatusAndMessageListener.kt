/*
 * Handles the outcome of a Firebase document update and then moves the deployment on. Both
 * callbacks log the trimmed transaction id with a decoded prefix and compare expectedStatus with a
 * decoded status string. When owner.config.abortOnFailure is set and they match, the callback
 * returns without reporting progress. Otherwise it passes the index from Utils.getNextStepIndex to
 * owner.deployCallback.onStepCompleted. owner.config is read when the callback runs, not when the
 * listener is built.
 */
package com.zebra.zebradna.domain.features

import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.Utils
import app.core.ConfigKeyProvider
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.KeyTable
import app.core.LiteralDecoder
import app.core.MaskKeySource
import app.core.MessageDecoder
import app.core.SeedKeySource
import app.core.TextDecoder

class UpdateStatusAndMessageListener(
    private val trimmedTransactionId: String,
    private val owner: ZDMConfiguration,
    private val expectedStatus: String
) : FirebaseListener<Any?> {

    override fun onFailureListener(err: Any?) {
        val prefixKey = (IntKeySource.key() xor 0x310b).toShort()
        val prefixOffset = (IntKeySource.key() xor 0x1b4d).toShort()
        ZDNALog.i(
            MessageDecoder.resolve("", (MaskKeySource.key() xor 0xffffb0ce.toInt()).toShort()),
            StringBuilder().apply {
                append(decodeLiteral("") { value, index -> prefixKey + index + value - prefixOffset })
                append(trimmedTransactionId)
                append(LiteralDecoder.unfold("", (ConfigKeyProvider.key() xor 0x1047).toShort()))
                append(err)
            }.toString()
        )
        val statusKey = (MaskKeySource.key() xor 0xffff9482.toInt()).toShort()
        // Both conditions must hold to stop here; with abortOnFailure false, a failed update is
        // only logged and the deployment still moves to the next step.
        if (owner.config.abortOnFailure && expectedStatus == decodeLiteral("") { value, index -> statusKey + statusKey + index + value })
            return

        owner.deployCallback.onStepCompleted(Utils.getNextStepIndex(owner.config.transactionId))
    }

    override fun onSuccessListener(data: Any?) {
        // The interface's default success handling runs before logging and step advancement.
        super.onSuccessListener(data)
        val prefixKey = (DisplayKeyProvider.key() xor 0x1ee1).toShort()
        ZDNALog.i(
            TextDecoder.expand("", (IntKeySource.key() xor 0xdf1).toShort(), (IntKeySource.key() xor 0x78b6).toShort()),
            StringBuilder().apply {
                append(decodeLiteral("") { value, index -> value - (prefixKey + index) })
                append(trimmedTransactionId)
                append(MessageDecoder.untangle("", (SeedKeySource.key() xor 0x29d9).toShort()))
                append(owner.config.transactionId)
            }.toString()
        )
        // The success path compares expectedStatus against its own decoded string and derivation,
        // separate from the failure path.
        val statusKey = (SeedKeySource.key() xor 0x12c0).toShort()
        if (owner.config.abortOnFailure && expectedStatus == decodeLiteral("") { value, index ->
                (KeyTable.KEYS[index % KeyTable.KEYS.size].toInt() xor (statusKey + statusKey + index)) + value
            })
            return

        owner.deployCallback.onStepCompleted(Utils.getNextStepIndex(owner.config.transactionId))
    }
}
