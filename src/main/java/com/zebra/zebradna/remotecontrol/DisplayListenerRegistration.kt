/*
 * Registers and unregisters a DisplayManager.DisplayListener with the system display manager and
 * logs each call. The manager is looked up once in init and kept for the object's lifetime. Its
 * service name comes from a per-character transform, and the log texts come from keyed decoder
 * calls.
 */
package com.zebra.zebradna.remotecontrol

import android.content.Context
import android.hardware.display.DisplayManager

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.remotecontrol.listeners.IEventRegistration

import app.core.CharCodec
import core.CodePointReader
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.RoomKeyProvider
import app.core.SeedKeyE

class DisplayListenerRegistration(
    val context: Context
) : IEventRegistration<DisplayManager.DisplayListener?> {

    private val tag = JsonKeyDecoder.unmask("", (IntKeySource.key() xor 57016).toShort())
    private val displayManager: DisplayManager

    init {
        // The system service name is decoded at runtime.
        val key = (SeedKeyE.key() xor 51972).toShort()
        // The buffer has one slot per char of the encoded text, which is never fewer than its code
        // points, so index cannot overrun it.
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            // Each code point's encoded value is shifted by the key XORed with its position, so
            // equal characters at different positions map to different results.
            codes[index] = codec.decode((key.toInt() xor index) + codec.encode(codePoint))
            index++
        }
        // Only the first index slots hold decoded values. The cast throws if the looked-up service
        // is null or is not a DisplayManager.
        displayManager = context.getSystemService(String(codes, 0, index)) as DisplayManager
    }

    override fun register(data: DisplayManager.DisplayListener?) {
        ZDNALog.i(tag, JsonKeyDecoder.reveal("", (RoomKeyProvider.key() xor 7933).toShort()))
        // With a null handler, the platform delivers callbacks on the calling thread's looper.
        displayManager.registerDisplayListener(data, null)
    }

    override fun unregister(data: DisplayManager.DisplayListener?) {
        ZDNALog.i(tag, EventTextDecoder.decode("", (SeedKeyE.key() xor 38591).toShort()))
        displayManager.unregisterDisplayListener(data)
    }
}
