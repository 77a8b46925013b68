/*
 * Receives configuration text from an event source, stores it whole in shared preferences, then
 * splits it into positional tokens and stores selected tokens under their own preference keys,
 * logging as it goes. Every preference key, log tag and log message is computed at runtime, either
 * by decoder helpers or by inline loops that shift each code point by a key taken from a provider
 * value. onEventReceived forwards non-empty text to saveServerConfig, which does all the work in a
 * fixed order. The completion listener is called only when there are at least ten tokens and token
 * 5 is non-empty.
 */
package com.zebra.zebradna.app.features.enrollment

import android.content.Context

import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.IEventListener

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

/**
 * Holds the Android context used for every preference read and write, and the listener that gets
 * the completion string. It implements IEventListener<String> so that an event source can push
 * configuration text to it.
 */
class ServerConfiguration(val context: Context, val completeListener: OnCompleteListener<String>) : IEventListener<String> {
    companion object {
        @JvmField
        val TAG: String = run {
            // The provider value is XORed with a constant, cut to 16 bits by toShort and
            // sign-extended back to Int, so the key always lies in -32768..32767. For example, an
            // XOR result of 0x18000 keeps only 0x8000 and becomes -32768.
            val key = (ClientKeyProvider.key() xor 0x10c3).toShort().toInt()
            // The buffer is sized by UTF-16 units, and each code point uses at least one unit, so
            // index can never run past the end of the buffer.
            val decoded = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                // Each code point is decoded by its codec, shifted down by twice the key plus its
                // position, and re-encoded. Because the position is part of the shift, the same
                // input character maps to a different output at each index.
                decoded[index] = codec.encode(codec.decode(codePoint) - (key + key + index))
                index++
            }
            // The string is built from code points using index as the count rather than the array
            // size, so slots left unused by surrogate pairs are dropped.
            String(decoded, 0, index)
        }
    }

    /**
     * Empty data is ignored completely: nothing is logged, nothing is stored and the listener is
     * not called.
     */
    override fun onEventReceived(data: String) {
        if(data.isNotEmpty()) {
            saveServerConfig(data)
        }
    }

    /**
     * The steps run in this order: log a start message, store the raw text, split it, check the
     * token count, store tokens by position, then maybe notify the listener.
     */
    private fun saveServerConfig(config: String) {
        val startMessage = run {
            val key = (IntKeySource.key() xor 0xfffffd93.toInt()).toShort().toInt()
            val decoded = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                decoded[index] = codec.encode(key + index + codec.decode(codePoint))
                index++
            }
            String(decoded, 0, index)
        }
        // This tag is reused for every log call in this method.
        val tag = EventTextDecoder.decode("", (SeedKeyA.key() xor 0xffff8634.toInt()).toShort())
        ZDNALog.i(tag, startMessage)
        // The raw text is stored before any check, so even input with fewer than ten tokens
        // replaces the previously stored copy.
        SharedPreferenceHandler.setString(context, run {
            val key = (KeyOffsetSource.key() xor 0x1d45).toShort().toInt()
            val decoded = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                decoded[index] = codec.encode(key + key + index + codec.decode(codePoint))
                index++
            }
            String(decoded, 0, index)
        }, config)

        // toRegex treats the delimiter as a regular expression, so any metacharacters in it keep
        // their regex meaning.
        val delimiter = JsonKeyDecoderAlt.decode("", (SeedKeyA.key() xor 0xffffbef4.toInt()).toShort())
        // Kotlin's split keeps trailing empty fields, and they count toward the ten-token check.
        // For example, splitting "a,b,," on a comma gives four tokens: "a", "b", "" and "".
        val tokens: Array<String> = config.split(delimiter.toRegex()).toTypedArray()

        // The configuration is positional and needs at least ten tokens
        if(tokens.size >= 10) {
            ZDNALog.i(tag, DimensionTextDecoder.decodeMixed("", (IntKeySource.key() xor 0xfffff2c1.toInt()).toShort(), (IntKeySource.key() xor 0xffffb766.toInt()).toShort()))
            SharedPreferenceHandler.setString(context, run {
                val key = (KeyOffsetSource.key() xor 0x2c65).toShort().toInt()
                val decoded = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    val table = KeyTable.KEYS
                    // The KeyTable entry is picked by index modulo the table size, so it cycles.
                    // With an 8-entry table, index 9 would use entry 1. That entry is XORed with
                    // twice the key plus the index before being added.
                    decoded[index] = codec.encode((table[index % table.size].toInt() xor (key + key + index)) + codec.decode(codePoint))
                    index++
                }
                String(decoded, 0, index)
            }, tokens[0])

            // Token 1 is stored under a key built by a helper from two values derived from the
            // same provider.
            SharedPreferenceHandler.setString(context, JsonKeyDecoder.decode("", (KeyOffsetSource.key() xor 0x67ec).toShort(), (KeyOffsetSource.key() xor 0x5f6e).toShort()), tokens[1])

            SharedPreferenceHandler.setString(context, run {
                val key = (ConfigKeyProvider.key() xor 0x3321).toShort().toInt()
                val step = (ConfigKeyProvider.key() xor 0x2357).toShort().toInt()
                val decoded = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    // The shift is the index times step, XORed with key, so the offset changes
                    // unevenly from one position to the next.
                    decoded[index] = codec.encode(((index * step) xor key) + codec.decode(codePoint))
                    index++
                }
                String(decoded, 0, index)
            }, tokens[2])

            SharedPreferenceHandler.setString(context, JsonKeyDecoder.decodeStepped("", (ConfigKeyProvider.key() xor 0x3d70).toShort(), (ConfigKeyProvider.key() xor 0x7984).toShort()), tokens[3])

            // This key is kept in a variable because it is read back after the conditional writes,
            // to log the value stored for token 4.
            val keyForToken4 = DimensionTextDecoder.decodeStepped("", (SeedKeyA.key() xor 0xffff9728.toInt()).toShort(), (SeedKeyA.key() xor 0xffffedb2.toInt()).toShort())
            SharedPreferenceHandler.setString(context, keyForToken4, tokens[4])

            // This key is kept so that the value stored for token 6 can be read back and logged
            // later. Token 5 is skipped here and handled at the end.
            val keyForToken6 = run {
                val key = (SeedKeyA.key() xor 0xffffc565.toInt()).toShort().toInt()
                val decoded = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    val table = KeyTable.KEYS
                    decoded[index] = codec.encode(codec.decode(codePoint) - (table[index % table.size].toInt() xor (key + index)))
                    index++
                }
                String(decoded, 0, index)
            }
            SharedPreferenceHandler.setString(context, keyForToken6, tokens[6])

            val token7Message = run {
                val key = (KeyOffsetSource.key() xor 0x4376).toShort().toInt()
                val offset = (KeyOffsetSource.key() xor 0x7909).toShort().toInt()
                val decoded = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    decoded[index] = codec.encode(codec.decode(codePoint) - (key + index) - offset)
                    index++
                }
                String(decoded, 0, index)
            }
            // Token 7 is only written to the debug log and is never stored.
            ZDNALog.d(tag, token7Message + tokens[7])

            SharedPreferenceHandler.setString(context, run {
                val key = (SeedKeyA.key() xor 0xffffc8f5.toInt()).toShort().toInt()
                val step = (SeedKeyA.key() xor 0xffffdb66.toInt()).toShort().toInt()
                val decoded = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    val table = KeyTable.KEYS
                    decoded[index] = codec.encode(codec.decode(codePoint) - (table[index % table.size].toInt() xor (index * step + key)))
                    index++
                }
                String(decoded, 0, index)
            }, tokens[8])

            // This flag, read from preferences, decides whether token 9 is saved.
            val shouldStart = SharedPreferenceHandler.getBoolean(context, JsonKeyDecoder.decodeSingle("", (ClientKeyProvider.key() xor 0x7f6d).toShort()))

            // Token 9 is stored only when the flag is false. When it is true, whatever is already
            // stored under that key stays unchanged.
            if(!shouldStart) {
                ZDNALog.i(tag, DimensionTextDecoder.decodeSingle("", (KeyOffsetSource.key() xor 0x3cf0).toShort()) + shouldStart)
                SharedPreferenceHandler.setString(context, run {
                    val key = (RoomKeyProvider.key() xor 0x6861).toShort().toInt()
                    val decoded = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.forCodePoint(codePoint)
                        decoded[index] = codec.encode(codec.decode(codePoint) - (key + key + key + index))
                        index++
                    }
                    String(decoded, 0, index)
                }, tokens[9])
            }
            else{
                ZDNALog.i(tag, DimensionTextDecoder.decode("", (SeedKeyA.key() xor 0xffff8e53.toInt()).toShort(), (SeedKeyA.key() xor 0xffffc42d.toInt()).toShort()) + shouldStart)
            }
            // Only ten tokens are guaranteed, so the size check stops an index error. An empty
            // token 10 leaves any earlier stored value in place.
            if(tokens.size > 10 && tokens[10].isNotEmpty()) {
                val token10Message = run {
                    val key = (SeedKeyE.key() xor 0x7c3b).toShort().toInt()
                    val decoded = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.forCodePoint(codePoint)
                        decoded[index] = codec.encode(key + index + codec.decode(codePoint))
                        index++
                    }
                    String(decoded, 0, index)
                }
                ZDNALog.i(tag, token10Message + tokens[10])
                ZDNALog.i(tag, run {
                    val key = (DisplayKeyProvider.key() xor 0x5bde).toShort().toInt()
                    val decoded = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.forCodePoint(codePoint)
                        decoded[index] = codec.encode((key xor index) + codec.decode(codePoint))
                        index++
                    }
                    String(decoded, 0, index)
                })
                // Token 10 is stored only after both log lines, under a key built from a
                // DisplayKeyProvider value.
                SharedPreferenceHandler.setString(context, EventTextDecoder.decodeShifted("", (DisplayKeyProvider.key() xor 0xf19).toShort()), tokens[10])
            }
            else{
                // This runs when there is no usable token 10, so the listener can still be
                // notified below.
                ZDNALog.i(tag, run {
                    val key = (IntKeySource.key() xor 0xfffffd83.toInt()).toShort().toInt()
                    val decoded = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.forCodePoint(codePoint)
                        decoded[index] = codec.encode(codec.decode(codePoint) - (key + index))
                        index++
                    }
                    String(decoded, 0, index)
                })
            }

            // The values stored for tokens 6 and 4 are read back through the saved keys rather
            // than taken from the tokens, so the log shows what preferences returned.
            ZDNALog.d(tag, EventTextDecoder.decodeOffset("", (KeyOffsetSource.key() xor 0x2755).toShort()) + SharedPreferenceHandler.getString(context, keyForToken6))
            ZDNALog.i(tag, DimensionTextDecoder.decodeMixed("", (DisplayKeyProvider.key() xor 0x6447).toShort(), (DisplayKeyProvider.key() xor 0x2b94).toShort()) + SharedPreferenceHandler.getString(context, keyForToken4))

            // Whether token 5 is non-empty decides both whether it is stored and whether
            // completion is reported. When it is empty, the method ends without calling the
            // listener.
            val shouldAutoStart = tokens[5].isNotEmpty()

            if(shouldAutoStart) {
                SharedPreferenceHandler.setString(context, JsonKeyDecoderAlt.decodeShifted("", (DisplayKeyProvider.key() xor 0x6f70).toShort()), tokens[5])
                ZDNALog.i(tag, run {
                    val key = (RoomKeyProvider.key() xor 0x34db).toShort().toInt()
                    val offset = (RoomKeyProvider.key() xor 0x24b2).toShort().toInt()
                    val decoded = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.forCodePoint(codePoint)
                        decoded[index] = codec.encode(codec.decode(codePoint) - (key + index) + offset)
                        index++
                    }
                    String(decoded, 0, index)
                })
                // The listener gets a string computed by the same shifting loop, not the
                // configuration text or any token.
                completeListener.onComplete(run {
                    val key = (IntKeySource.key() xor 0xffff9920.toInt()).toShort().toInt()
                    val step = (IntKeySource.key() xor 0xfffff4ab.toInt()).toShort().toInt()
                    val decoded = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.forCodePoint(codePoint)
                        decoded[index] = codec.encode(((index * step) xor key) + codec.decode(codePoint))
                        index++
                    }
                    String(decoded, 0, index)
                })
            }
        }
    }
}
