/*
 * Registers and unregisters a FeedbackReceiver for a broadcast action. Both the log tag and the
 * action string are rebuilt at runtime from encoded text. Each decode loop reads source code
 * points with CodePointReader, maps each through CharCodec, applies a key-derived shift, and
 * builds a String from the filled prefix of an IntArray. The log tag is computed once, at
 * construction. The action is recomputed on every registerForBroadcast call.
 */
package com.zebra.zebradna.app.features.deployment

import android.content.Context
import android.content.IntentFilter

import app.core.CharCodec
import decoding.CodePointReader
import app.core.KeyOffsetSource
import decoding.KeyTable
import app.core.SeedKeyE
import decoding.SingleKeyDecoder

import com.zebra.zebradna.app.core.android.receivers.FeedbackReceiver
import com.zebra.zebradna.app.utils.ZDNALog

class DeploymentCommandManager : IDeploymentCommand {
    @JvmField
    val logTag: String

    init {
        // toShort().toInt() truncates each key to a signed 16-bit value in -32768..32767 before
        // any arithmetic.
        val key1 = (KeyOffsetSource.seed() xor 0x1ada).toShort().toInt()
        val key2 = (KeyOffsetSource.seed() xor 0x576f).toShort().toInt()
        // The array is sized by char length, which is never less than the code-point count, so it
        // always has room. index then records how many slots were actually filled.
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            // Infix xor binds looser than *, so the shift is (index*key2) xor key1. At index 0 the
            // shift is just key1; at index 1 it is key2 xor key1.
            codePoints[index] = codec.fromValue((index * key2 xor key1) + codec.toValue(codePoint))
            index++
        }
        logTag = String(codePoints, 0, index)
    }

    override fun registerForBroadcast(context: Context, receiver: FeedbackReceiver) {
        // Decode the broadcast action name
        val key = (KeyOffsetSource.seed() xor 0xf15).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            val value = codec.toValue(codePoint)
            val table = KeyTable.table
            // The table is reused cyclically through index % table.size, so with a 5-entry table,
            // index 7 uses the same entry as index 2.
            codePoints[index] = codec.fromValue(value - (table[index % table.size].toInt() xor (key + index)))
            index++
        }
        val action = String(codePoints, 0, index)
        context.registerReceiver(receiver, IntentFilter(action))
    }

    override fun unRegisterForBroadcast(context: Context, receiver: FeedbackReceiver) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it here means an unmatched unregister call is only logged and does
        // not crash.
        try {
            context.unregisterReceiver(receiver)
        } catch (receiverNotRegistered: Exception) {
            ZDNALog.i(logTag, SingleKeyDecoder.decode("", (SeedKeyE.seed() xor 0xFFFFF323.toInt()).toShort()))
        }
    }

}
