/*
 * Parses an ISO-8601 date text such as yyyy-MM-dd into a LocalDate. Any parse failure is turned
 * into a logged error and a null result, so callers never see an exception.
 */
package com.zebra.zebradna.data.mapper

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.IDataMapper
import app.core.CharCodec
import core.CodePointReader
import app.core.ConfigKeyProvider
import app.core.JsonKeyDecoderAlt
import app.core.RoomKeyProvider
import java.time.LocalDate

/**
 * This class is used to map String to Date ISO 8601 format */
class DateMapper : IDataMapper<String, LocalDate?> {
    /**
     * Built once per DateMapper instance from the ConfigKeyProvider seed, then reused for every
     * error log.
     */
    private val tag: String = JsonKeyDecoderAlt.decodeWithKeys(
        "", (ConfigKeyProvider.seed() xor 0x1c43).toShort(), (ConfigKeyProvider.seed() xor 0x857).toShort()
    )
    /**
     * Callers must handle null, because it is the only sign of bad input. A text in the form
     * dd/MM/yyyy, for example, throws inside LocalDate.parse and ends up as null.
     */
    override fun transform(data: String): LocalDate? {
        return try {
            LocalDate.parse(data)
        } catch (e: Exception) {
            // the message prefix is decoded at run time
            val prefix = run {
                val key = (RoomKeyProvider.seed() xor 0xfca).toShort()
                val offset = (RoomKeyProvider.seed() xor 0x11a7).toShort()
                // The array is sized to the source length, and its slots are filled one code point
                // at a time.
                val chars = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // Each code point is shifted down by key + i and then by offset. Because i
                    // grows, every position gets a different shift.
                    chars[i] = codec.encode(codec.decode(codePoint) - (key + i) - offset)
                    i++
                }
                // Only the first i slots are used, so the String matches the number of code points
                // actually read.
                String(chars, 0, i)
            }
            ZDNALog.e(
                tag, prefix + e.message
            )
            null
        }
    }
}
