/*
 * Room type converters that store a LocalDate as its ISO year-month-day text and parse it back.
 * Null passes through unchanged in both directions.
 */
package com.zebra.zebradna.data.db

import androidx.room.TypeConverter
import java.time.LocalDate

/**
 * Stores dates as ISO 8601 text.
 */
class Converters {
    @TypeConverter
    fun fromLocalDate(date: LocalDate?): String? = date?.toString()

    @TypeConverter
    fun toLocalDate(text: String?): LocalDate? = text?.let { LocalDate.parse(it) }
}
