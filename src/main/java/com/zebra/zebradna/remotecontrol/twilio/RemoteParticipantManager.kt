/*
 * Listens for track events on one remote participant in a Twilio Video room and writes a debug
 * line for each event to ZDNALog.d under logTag. Each callback builds its label texts on every
 * call, either with inline code-point loops or with the helper decoders, and joins them with
 * values read from the publication, the track or the TwilioException. The four enabled/disabled
 * callbacks log only a decoded message with no participant or track values. onDataTrackSubscribed
 * is the only callback that does more than log: it then passes the participant and data track to
 * the listener given at construction. The only state is logTag and that listener, both set once
 * when the object is built.
 */
package com.zebra.zebradna.remotecontrol.twilio

import com.twilio.video.RemoteAudioTrack
import com.twilio.video.RemoteAudioTrackPublication
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteDataTrackPublication
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.RemoteVideoTrackPublication
import com.twilio.video.TwilioException
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.remotecontrol.listeners.RemoteSubscriptionListener
import app.core.CharCodec
import app.core.ClientKeyProvider
import core.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import core.KeyTable
import app.core.RoomKeyProvider
import core.SessionKeyProvider
import core.StreamKeyProvider

/**
 * Implements every RemoteParticipant.Listener callback shown below. The constructor argument is
 * kept so that data track subscriptions can be handed on after they are logged.
 */
class RemoteParticipantManager(dataTrackSubscriptionListener: RemoteSubscriptionListener) :
    RemoteParticipant.Listener {
    @JvmField
    val dataTrackSubscriptionListener: RemoteSubscriptionListener

    // Log texts are kept encoded and decoded at runtime
    @JvmField
    val logTag: String =
        JsonKeyDecoderAlt.mixDecode(
            "",
            (DisplayKeyProvider.key() xor 0xffffb1fc.toInt()).toShort(),
            (DisplayKeyProvider.key() xor 0xffffdf85.toInt()).toShort()
        )

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so logTag is already
     * computed when this runs. The parameter has the same name as the property, so the explicit
     * this is what targets the field. Assigning to the bare name would try to reassign the
     * read-only parameter and would not compile.
     */
    init {
        // Assign the listener
        this.dataTrackSubscriptionListener = dataTrackSubscriptionListener
    }

    /**
     * Logs one line that alternates decoded labels with the participant identity, trackSid,
     * isTrackEnabled, isTrackSubscribed and trackName, then a literal closing "]". String
     * concatenation renders the two Booleans as "true" or "false".
     */
    override fun onAudioTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        // Shifts each code point down by key xor position. With a key of 5, positions 0 to 3 are
        // lowered by 5, 4, 7 and 6, because the xor flips the low bits of the key as count grows.
        val prefix = run {
            // toShort() keeps only the low 16 bits and sign-extends them back to Int. A masked
            // value of 0x9000 therefore becomes -28672, so key can be negative. The key is read
            // from ClientKeyProvider on every call rather than cached.
            val key = (ClientKeyProvider.key() xor 0x4230).toShort().toInt()
            // The array is sized by the input's char count, while count grows once per value the
            // reader returns. The String constructor uses only the first count entries, so any
            // slots left unfilled are dropped.
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                // A codec is chosen per code point, so toValue and fromValue for one character
                // always come from the same codec. The shift is applied in that codec's value
                // space, not directly to the raw code point.
                val codec = CharCodec.of(codePoint)
                // The parentheses matter. Kotlin's infix xor binds more loosely than minus, so
                // without them the expression would become (value - key) xor count, a different
                // result.
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key xor count))
                count++
            }
            String(codes, 0, count)
        }
        // Adds table[count % table.size] xor (2*key + count*factor) to each value. With a
        // four-entry table, position 6 uses table[2] and xors it with 2*key + 6*factor.
        val beforeSid = run {
            val key = (IntKeySource.key() xor 0x2b8e).toShort().toInt()
            val factor = (IntKeySource.key() xor 0x49e4).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                // The modulo lets the table repeat for input of any length. If KeyTable.values
                // were empty, count % table.size would throw ArithmeticException.
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    (table[count % table.size].toInt() xor (key + key + count * factor)) + value
                )
                count++
            }
            String(codes, 0, count)
        }
        // Uses the same table-based addition as beforeSid, but with no separate factor: the
        // position enters as plain count, as if factor were 1.
        val beforeEnabled = run {
            val key = (ClientKeyProvider.key() xor 0x6cbd).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    (table[count % table.size].toInt() xor (key + key + count)) + value
                )
                count++
            }
            String(codes, 0, count)
        }
        // The net shift per position is offset - key - count. With key 10 and offset 3, position 0
        // moves by -7 and position 2 by -9.
        val beforeSubscribed = run {
            // The mask's upper 0xffff bits only touch bits that toShort() throws away, so only its
            // low 16 bits affect key.
            val key = (SessionKeyProvider.key() xor 0xffffd3b3.toInt()).toShort().toInt()
            val offset = (SessionKeyProvider.key() xor 0xffffc52f.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) + offset)
                count++
            }
            String(codes, 0, count)
        }
        // Decoded pieces and live values are joined in a fixed order. The text from foldDecode
        // sits between isTrackSubscribed and trackName, and the closing "]" is a literal that
        // needs no decoding.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeSid +
                    remoteAudioTrackPublication.trackSid + beforeEnabled + remoteAudioTrackPublication.isTrackEnabled +
                    beforeSubscribed +
                    remoteAudioTrackPublication.isTrackSubscribed +
                    JsonKeyDecoder.foldDecode(
                        "",
                        (RoomKeyProvider.key() xor 0x34ca).toShort(),
                        (RoomKeyProvider.key() xor 0x6f9d).toShort()
                    ) +
                    remoteAudioTrackPublication.trackName + "]"
        )
    }

    /**
     * Logs the same five values as onAudioTrackPublished. Here the prefix and one label come from
     * helper decoders, and two labels from inline loops.
     */
    override fun onAudioTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        // foldDecode takes the text plus two Short keys. Both keys are derived from the same
        // StreamKeyProvider value with different masks.
        val prefix = JsonKeyDecoder.foldDecode(
            "",
            (StreamKeyProvider.key() xor 0x4e18).toShort(),
            (StreamKeyProvider.key() xor 0x4ac9).toShort()
        )
        // Subtracts (count*factor) xor key. With factor 3 and key 1, positions 0, 1 and 2 are
        // lowered by 1, 2 and 7.
        val beforeSid = run {
            val key = (StreamKeyProvider.key() xor 0x12c1).toShort().toInt()
            val factor = (StreamKeyProvider.key() xor 0x1b44).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - ((count * factor) xor key))
                count++
            }
            String(codes, 0, count)
        }
        // Raises each value by key + offset + count, so the shift grows by one per position.
        val beforeEnabled = run {
            val key = (StreamKeyProvider.key() xor 0x3af).toShort().toInt()
            val offset = (StreamKeyProvider.key() xor 0x4796).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint) + offset)
                count++
            }
            String(codes, 0, count)
        }
        // shiftDecode takes a single Short key, while pairDecode takes two. The rest of the line
        // mirrors the published callback.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeSid +
                    remoteAudioTrackPublication.trackSid + beforeEnabled + remoteAudioTrackPublication.isTrackEnabled +
                    DimensionTextDecoder.shiftDecode("", (ClientKeyProvider.key() xor 0x1ef4).toShort()) +
                    remoteAudioTrackPublication.isTrackSubscribed +
                    DimensionTextDecoder.pairDecode(
                        "",
                        (StreamKeyProvider.key() xor 0x200).toShort(),
                        (StreamKeyProvider.key() xor 0x504d).toShort()
                    ) +
                    remoteAudioTrackPublication.trackName + "]"
        )
    }

    /**
     * Reads isEnabled, isPlaybackEnabled and name from the subscribed RemoteAudioTrack itself. The
     * publication argument is not used.
     */
    override fun onAudioTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
    ) {
        // The prefix comes from pairDecode, with both keys derived from KeyOffsetSource.
        val prefix = DimensionTextDecoder.pairDecode(
            "",
            (KeyOffsetSource.key() xor 0x87d).toShort(),
            (KeyOffsetSource.key() xor 0x6130).toShort()
        )
        // Subtracts table[count % size] xor (count*factor + key). This runs the table addition
        // used in onAudioTrackPublished in the opposite direction.
        val beforeEnabled = run {
            val key = (KeyOffsetSource.key() xor 0x186e).toShort().toInt()
            val factor = (KeyOffsetSource.key() xor 0x7244).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    value - (table[count % table.size].toInt() xor (count * factor + key))
                )
                count++
            }
            String(codes, 0, count)
        }
        // Adds 3*key + count. The key is at most 16 bits wide, so 3*key stays well inside Int
        // range.
        val beforePlayback = run {
            val key = (RoomKeyProvider.key() xor 0x1dec).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + key + key + count + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // The label from indexDecode is built inline between the playback flag and the track name.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeEnabled + remoteAudioTrack.isEnabled +
                    beforePlayback + remoteAudioTrack.isPlaybackEnabled +
                    JsonKeyDecoderAlt.indexDecode("", (RoomKeyProvider.key() xor 0x3437).toShort()) +
                    remoteAudioTrack.name + "]"
        )
    }

    /**
     * Logs trackSid, trackName, the exception's code and its message. The failure is not rethrown
     * and the stored listener is not told.
     */
    override fun onAudioTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        twilioException: TwilioException
    ) {
        // Raises each value by key xor position. This is the reverse direction of the prefix loop
        // in onAudioTrackPublished.
        val prefix = run {
            val key = (ConfigKeyProvider.key() xor 0x6b09).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue((key xor count) + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // Four different helper decoders supply the labels here, each keyed from a different
        // provider. Only the prefix comes from an inline loop.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity +
                    EventTextDecoder.offsetDecode("", (IntKeySource.key() xor 0x2f02).toShort()) +
                    remoteAudioTrackPublication.trackSid +
                    DimensionTextDecoder.maskDecode("", (DisplayKeyProvider.key() xor 0xffffe1cc.toInt()).toShort()) +
                    remoteAudioTrackPublication.trackName +
                    EventTextDecoder.rotateDecode("", (ClientKeyProvider.key() xor 0x4a64).toShort()) +
                    twilioException.code +
                    JsonKeyDecoderAlt.swapDecode(
                        "",
                        (RoomKeyProvider.key() xor 0x7d81).toShort(),
                        (RoomKeyProvider.key() xor 0x60db).toShort()
                    ) +
                    twilioException.message + "]"
        )
    }

    /**
     * Logs the track's enabled and playback flags and its name. The leading label is decoded
     * inline by stepDecode inside the call.
     */
    override fun onAudioTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication,
        remoteAudioTrack: RemoteAudioTrack
    ) {
        // Adds key + count. With key 4, positions 0, 1 and 2 are raised by 4, 5 and 6.
        val beforePlayback = run {
            val key = (IntKeySource.key() xor 0x568).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // The first argument piece is the stepDecode result, so the log line begins with that
        // label rather than with a local variable.
        ZDNALog.d(
            logTag,
            EventTextDecoder.stepDecode("", (SessionKeyProvider.key() xor 0xffffd8c1.toInt()).toShort()) +
                    remoteParticipant.identity +
                    JsonKeyDecoderAlt.blendDecode(
                        "",
                        (KeyOffsetSource.key() xor 0x3d7c).toShort(),
                        (KeyOffsetSource.key() xor 0x2902).toShort()
                    ) +
                    remoteAudioTrack.isEnabled + beforePlayback + remoteAudioTrack.isPlaybackEnabled +
                    EventTextDecoder.tableDecode("", (ClientKeyProvider.key() xor 0x671b).toShort()) +
                    remoteAudioTrack.name + "]"
        )
    }

    /**
     * Has the same shape as the audio-published callback, with an extra inline label, beforeName,
     * in front of trackName.
     */
    override fun onVideoTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        val prefix = JsonKeyDecoder.foldDecode(
            "",
            (ConfigKeyProvider.key() xor 0x1a8a).toShort(),
            (ConfigKeyProvider.key() xor 0x5179).toShort()
        )
        // Uses the same subtraction as beforeSid in onAudioTrackUnpublished: value minus
        // (count*factor) xor key.
        val beforeSid = run {
            val key = (DisplayKeyProvider.key() xor 0xffff9388.toInt()).toShort().toInt()
            val factor = (DisplayKeyProvider.key() xor 0xffffb08a.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - ((count * factor) xor key))
                count++
            }
            String(codes, 0, count)
        }
        // Adds key + offset + count per position.
        val beforeEnabled = run {
            val key = (RoomKeyProvider.key() xor 0x58ed).toShort().toInt()
            val offset = (RoomKeyProvider.key() xor 0x2d02).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint) + offset)
                count++
            }
            String(codes, 0, count)
        }
        // Subtracts key + count and then offset. With key 2 and offset 5, position 1 is lowered by
        // 8.
        val beforeName = run {
            val key = (ConfigKeyProvider.key() xor 0x1736).toShort().toInt()
            val offset = (ConfigKeyProvider.key() xor 0x6df7).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) - offset)
                count++
            }
            String(codes, 0, count)
        }
        // The label before isTrackSubscribed comes from shiftDecode with one key. The others are
        // locals built above.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeSid +
                    remoteVideoTrackPublication.trackSid + beforeEnabled + remoteVideoTrackPublication.isTrackEnabled +
                    DimensionTextDecoder.shiftDecode("", (ConfigKeyProvider.key() xor 0x4efb).toShort()) +
                    remoteVideoTrackPublication.isTrackSubscribed + beforeName +
                    remoteVideoTrackPublication.trackName + "]"
        )
    }

    /**
     * Only the prefix is decoded inline. The four labels between values come from helper decoders
     * inside the log call.
     */
    override fun onVideoTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        // Subtracts table[count % size] xor (key + count). The step is one per position, with no
        // factor.
        val prefix = run {
            val key = (RoomKeyProvider.key() xor 0x660).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(value - (table[count % table.size].toInt() xor (key + count)))
                count++
            }
            String(codes, 0, count)
        }
        // Values appear in this order: identity, trackSid, isTrackEnabled, isTrackSubscribed,
        // trackName, then "]".
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity +
                    DimensionTextDecoder.pairDecode(
                        "",
                        (StreamKeyProvider.key() xor 0x2a27).toShort(),
                        (StreamKeyProvider.key() xor 0x2726).toShort()
                    ) +
                    remoteVideoTrackPublication.trackSid +
                    JsonKeyDecoderAlt.mixDecode(
                        "",
                        (SessionKeyProvider.key() xor 0xffff8dab.toInt()).toShort(),
                        (SessionKeyProvider.key() xor 0xffff9845.toInt()).toShort()
                    ) +
                    remoteVideoTrackPublication.isTrackEnabled +
                    JsonKeyDecoder.flipDecode("", (StreamKeyProvider.key() xor 0x4624).toShort()) +
                    remoteVideoTrackPublication.isTrackSubscribed +
                    JsonKeyDecoderAlt.indexDecode("", (KeyOffsetSource.key() xor 0x7f4c).toShort()) +
                    remoteVideoTrackPublication.trackName + "]"
        )
    }

    /**
     * Logs only isEnabled and name from the RemoteVideoTrack. The playback flag logged for audio
     * tracks is not read here.
     */
    override fun onVideoTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
    ) {
        // stepDecode takes a single Short key from RoomKeyProvider.
        val prefix = EventTextDecoder.stepDecode("", (RoomKeyProvider.key() xor 0x7e2).toShort())
        // The net shift is key - offset + count. With key 7 and offset 9, position 0 moves by -2
        // and position 3 by +1.
        val beforeEnabled = run {
            val key = (IntKeySource.key() xor 0x4699).toShort().toInt()
            val offset = (IntKeySource.key() xor 0x4e13).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint) - offset)
                count++
            }
            String(codes, 0, count)
        }
        // Adds key + count.
        val beforeName = run {
            val key = (ConfigKeyProvider.key() xor 0x6a73).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // Joins prefix, identity, enabled flag, beforeName, track name and "]".
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeEnabled + remoteVideoTrack.isEnabled +
                    beforeName + remoteVideoTrack.name + "]"
        )
    }

    /**
     * Every label in this callback is decoded inline, five loops in all, before one log call
     * carries trackSid, trackName and the exception's code and message.
     */
    override fun onVideoTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        twilioException: TwilioException
    ) {
        // Subtracts key xor position, like the audio prefix loop but keyed from
        // DisplayKeyProvider.
        val prefix = run {
            val key = (DisplayKeyProvider.key() xor 0xffff8974.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key xor count))
                count++
            }
            String(codes, 0, count)
        }
        // Adds the table entry xor (2*key + count*factor), the same formula as beforeSid in
        // onAudioTrackPublished.
        val beforeSid = run {
            val key = (DisplayKeyProvider.key() xor 0xffffe575.toInt()).toShort().toInt()
            val factor = (DisplayKeyProvider.key() xor 0xfffff2b2.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    (table[count % table.size].toInt() xor (key + key + count * factor)) + value
                )
                count++
            }
            String(codes, 0, count)
        }
        // Adds the table entry xor (2*key + count), the factor-free form.
        val beforeName = run {
            val key = (DisplayKeyProvider.key() xor 0xffffa930.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    (table[count % table.size].toInt() xor (key + key + count)) + value
                )
                count++
            }
            String(codes, 0, count)
        }
        // The net shift is offset - key - count per position.
        val beforeCode = run {
            val key = (KeyOffsetSource.key() xor 0x225d).toShort().toInt()
            val offset = (KeyOffsetSource.key() xor 0x16ad).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) + offset)
                count++
            }
            String(codes, 0, count)
        }
        // Adds (count*factor) xor key. Kotlin's precedence would group the multiply first even
        // without the parentheses.
        val beforeMessage = run {
            val key = (DisplayKeyProvider.key() xor 0xffffbc07.toInt()).toShort().toInt()
            val factor = (DisplayKeyProvider.key() xor 0xffffacce.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(((count * factor) xor key) + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // The exception's code and message are appended as they are, so the message part shows
        // whatever TwilioException reports.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeSid +
                    remoteVideoTrackPublication.trackSid + beforeName +
                    remoteVideoTrackPublication.trackName + beforeCode + twilioException.code +
                    beforeMessage + twilioException.message + "]"
        )
    }

    /**
     * Logs the unsubscribed track's enabled flag and name. The publication argument is not used.
     */
    override fun onVideoTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication,
        remoteVideoTrack: RemoteVideoTrack
    ) {
        // Adds key xor position.
        val prefix = run {
            val key = (SessionKeyProvider.key() xor 0xffff8f9e.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue((key xor count) + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // Adds 2*key + count. With key 3, positions 0 and 1 are raised by 6 and 7.
        val beforeEnabled = run {
            val key = (IntKeySource.key() xor 0x2149).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + key + count + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // The label before the track name comes from maskDecode with a RoomKeyProvider key.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeEnabled + remoteVideoTrack.isEnabled +
                    DimensionTextDecoder.maskDecode("", (RoomKeyProvider.key() xor 0x7e5b).toShort()) +
                    remoteVideoTrack.name + "]"
        )
    }

    /**
     * Logs identity, trackSid, isTrackEnabled, isTrackSubscribed and trackName for a newly
     * published data track. Subscribing and notifying happen in later callbacks.
     */
    override fun onDataTrackPublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
    ) {
        // Subtracts key xor position.
        val prefix = run {
            val key = (IntKeySource.key() xor 0x2c0d).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key xor count))
                count++
            }
            String(codes, 0, count)
        }
        // Adds the table entry xor (2*key + count).
        val beforeEnabled = run {
            val key = (RoomKeyProvider.key() xor 0x3c28).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    (table[count % table.size].toInt() xor (key + key + count)) + value
                )
                count++
            }
            String(codes, 0, count)
        }
        // The net shift is offset - key - count.
        val beforeSubscribed = run {
            val key = (StreamKeyProvider.key() xor 0x231).toShort().toInt()
            val offset = (StreamKeyProvider.key() xor 0x65f4).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count) + offset)
                count++
            }
            String(codes, 0, count)
        }
        // Adds (count*factor) xor key. With factor 2 and key 1, positions 0, 1 and 2 are raised by
        // 1, 3 and 5.
        val beforeName = run {
            val key = (KeyOffsetSource.key() xor 0x2e13).toShort().toInt()
            val factor = (KeyOffsetSource.key() xor 0x24d0).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(((count * factor) xor key) + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // The label after identity comes from swapDecode, keyed with two ConfigKeyProvider values.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity +
                    JsonKeyDecoderAlt.swapDecode(
                        "",
                        (ConfigKeyProvider.key() xor 0x64c8).toShort(),
                        (ConfigKeyProvider.key() xor 0x3d61).toShort()
                    ) +
                    remoteDataTrackPublication.trackSid + beforeEnabled +
                    remoteDataTrackPublication.isTrackEnabled + beforeSubscribed +
                    remoteDataTrackPublication.isTrackSubscribed + beforeName +
                    remoteDataTrackPublication.trackName + "]"
        )
    }

    /**
     * Logs the same five publication values as onDataTrackPublished. The leading label is decoded
     * inline by cycleDecode in the call.
     */
    override fun onDataTrackUnpublished(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication
    ) {
        // Adds key + offset + count.
        val beforeSubscribed = run {
            val key = (KeyOffsetSource.key() xor 0x3478).toShort().toInt()
            val offset = (KeyOffsetSource.key() xor 0x3d6c).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint) + offset)
                count++
            }
            String(codes, 0, count)
        }
        // Subtracts the table entry xor (key + count).
        val beforeName = run {
            val key = (ConfigKeyProvider.key() xor 0x5ce0).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(value - (table[count % table.size].toInt() xor (key + count)))
                count++
            }
            String(codes, 0, count)
        }
        // Three helper decoders supply the first three labels inline. The two locals supply the
        // last two.
        ZDNALog.d(
            logTag,
            JsonKeyDecoder.cycleDecode(
                "",
                (SessionKeyProvider.key() xor 0xffff9aef.toInt()).toShort(),
                (SessionKeyProvider.key() xor 0xffffc784.toInt()).toShort()
            ) +
                    remoteParticipant.identity +
                    JsonKeyDecoder.foldDecode(
                        "",
                        (ClientKeyProvider.key() xor 0x6618).toShort(),
                        (ClientKeyProvider.key() xor 0x4d46).toShort()
                    ) +
                    remoteDataTrackPublication.trackSid +
                    JsonKeyDecoder.spreadDecode(
                        "",
                        (SessionKeyProvider.key() xor 0xffffbf9f.toInt()).toShort(),
                        (SessionKeyProvider.key() xor 0xffff869e.toInt()).toShort()
                    ) +
                    remoteDataTrackPublication.isTrackEnabled + beforeSubscribed +
                    remoteDataTrackPublication.isTrackSubscribed + beforeName +
                    remoteDataTrackPublication.trackName + "]"
        )
    }

    /**
     * The log line is written before the listener runs, so it is recorded even if the listener
     * throws.
     */
    override fun onDataTrackSubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
    ) {
        // Both keys come from DisplayKeyProvider with different masks.
        val prefix = DimensionTextDecoder.pairDecode(
            "",
            (DisplayKeyProvider.key() xor 0xffffa3a5.toInt()).toShort(),
            (DisplayKeyProvider.key() xor 0xffff80ee.toInt()).toShort()
        )
        // Subtracts the table entry xor (count*factor + key).
        val beforeEnabled = run {
            val key = (IntKeySource.key() xor 0x39f6).toShort().toInt()
            val factor = (IntKeySource.key() xor 0x7539).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    value - (table[count % table.size].toInt() xor (count * factor + key))
                )
                count++
            }
            String(codes, 0, count)
        }
        // Adds 3*key + count.
        val beforeName = run {
            val key = (RoomKeyProvider.key() xor 0x5a57).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + key + key + count + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // Reads isEnabled and name from the RemoteDataTrack rather than from the publication.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeEnabled + remoteDataTrack.isEnabled +
                    beforeName + remoteDataTrack.name + "]"
        )
        // This is the only place the stored listener is called. It receives the participant and
        // the subscribed data track, not the publication.
        dataTrackSubscriptionListener.onDataTrackSubscribed(remoteParticipant, remoteDataTrack)
    }

    /**
     * Logs trackSid, trackName and the exception's code and message. The listener is not told, so
     * it only ever hears of successful subscriptions.
     */
    override fun onDataTrackSubscriptionFailed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        twilioException: TwilioException
    ) {
        // Adds key + count.
        val prefix = run {
            val key = (IntKeySource.key() xor 0x4770).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + count + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // Adds key xor position.
        val beforeSid = run {
            val key = (RoomKeyProvider.key() xor 0x5a93).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue((key xor count) + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // Subtracts key + count.
        val beforeCode = run {
            val key = (SessionKeyProvider.key() xor 0xffffeefb.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + count))
                count++
            }
            String(codes, 0, count)
        }
        // Two labels come from EventTextDecoder helpers. The rest are the locals above.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeSid + remoteDataTrackPublication.trackSid +
                    EventTextDecoder.offsetDecode("", (ClientKeyProvider.key() xor 0x742a).toShort()) +
                    remoteDataTrackPublication.trackName + beforeCode + twilioException.code +
                    EventTextDecoder.rotateDecode("", (RoomKeyProvider.key() xor 0x4abb).toShort()) +
                    twilioException.message + "]"
        )
    }

    /**
     * Logs only. The listener is not told of the unsubscription, so anything it kept from
     * onDataTrackSubscribed stays its own to manage.
     */
    override fun onDataTrackUnsubscribed(
        remoteParticipant: RemoteParticipant,
        remoteDataTrackPublication: RemoteDataTrackPublication,
        remoteDataTrack: RemoteDataTrack
    ) {
        // Subtracts 2*key + count.
        val prefix = run {
            val key = (RoomKeyProvider.key() xor 0x3298).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + count))
                count++
            }
            String(codes, 0, count)
        }
        // Subtracts 3*key + count. With key 2, position 1 is lowered by 7.
        val beforeEnabled = run {
            val key = (ClientKeyProvider.key() xor 0x2f2c).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + count))
                count++
            }
            String(codes, 0, count)
        }
        // The label before the name comes from blendDecode with two SessionKeyProvider keys.
        ZDNALog.d(
            logTag,
            prefix + remoteParticipant.identity + beforeEnabled + remoteDataTrack.isEnabled +
                    JsonKeyDecoderAlt.blendDecode(
                        "",
                        (SessionKeyProvider.key() xor 0xffffe8ef.toInt()).toShort(),
                        (SessionKeyProvider.key() xor 0xffff9a9f.toInt()).toShort()
                    ) +
                    remoteDataTrack.name + "]"
        )
    }

    /**
     * Logs a single decoded message. No participant or publication values are included.
     */
    override fun onAudioTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        // The whole message is the tableDecode result, rebuilt on each call.
        ZDNALog.d(logTag, EventTextDecoder.tableDecode("", (RoomKeyProvider.key() xor 0x1cee).toShort()))
    }

    /**
     * Like onAudioTrackEnabled, logs one decoded message and nothing about the participant.
     */
    override fun onAudioTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteAudioTrackPublication: RemoteAudioTrackPublication
    ) {
        // Subtracts 3*key + count per position.
        val message = run {
            val key = (DisplayKeyProvider.key() xor 0xfffff91a.toInt()).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + count))
                count++
            }
            String(codes, 0, count)
        }
        // Unlike the detailed callbacks, no closing "]" is added here.
        ZDNALog.d(logTag, message)
    }

    /**
     * Logs one decoded message. Both arguments go unused.
     */
    override fun onVideoTrackEnabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        // Adds the table entry xor (2*key + count*factor).
        val message = run {
            val key = (ConfigKeyProvider.key() xor 0x3ad8).toShort().toInt()
            val factor = (ConfigKeyProvider.key() xor 0x66ca).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val table = KeyTable.values
                codes[count] = codec.fromValue(
                    (table[count % table.size].toInt() xor (key + key + count * factor)) + value
                )
                count++
            }
            String(codes, 0, count)
        }
        // The message is logged exactly as decoded.
        ZDNALog.d(logTag, message)
    }

    /**
     * Logs one decoded message. Both arguments go unused.
     */
    override fun onVideoTrackDisabled(
        remoteParticipant: RemoteParticipant,
        remoteVideoTrackPublication: RemoteVideoTrackPublication
    ) {
        // Adds 2*key + count. With key 1, positions 0 to 2 are raised by 2, 3 and 4.
        val message = run {
            val key = (RoomKeyProvider.key() xor 0x4b9f).toShort().toInt()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(key + key + count + codec.toValue(codePoint))
                count++
            }
            String(codes, 0, count)
        }
        // The last callback in the class. Like the other enabled/disabled handlers, it does
        // nothing beyond this log call.
        ZDNALog.d(logTag, message)
    }
}
