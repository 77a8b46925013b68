/*
 * Provides the app's single Room database holding the Config, license and application tables, with
 * DAO access through databaseDao. The companion computes its string values once, at class load, by
 * transforming code points one at a time. Each getDatabase call logs a message, then returns the
 * cached instance or builds one. The build uses destructive migration fallback, so a schema
 * version change drops the stored data instead of migrating it.
 */
package com.zebra.zebradna.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.features.license.ApplicationTable
import com.zebra.zebradna.data.features.license.LicenseTable
import com.zebra.zebradna.domain.model.Config

import app.core.Hv
import app.core.CharCodec
import app.core.CodePointReader
import app.core.WH
import app.core.iJ

/**
 * ZDNARoomDatabase is the Room database of the app.
 * Contains entity of each table in the database to perform DML operations.
 */
@Database(entities = [Config::class, LicenseTable::class, ApplicationTable::class], version = 2, exportSchema = false)
@TypeConverters(Converters::class)
abstract class ZDNARoomDatabase : RoomDatabase() {

    /**
     * Room generates the implementation, and callers reach every table's queries through this one
     * DAO.
     */
    abstract fun databaseDao(): DatabaseDao

    companion object {
        // Decoded from an obfuscated string.
        private val DATABASE_NAME: String = run {
            // The key is Hv.Ig() xored with a constant and truncated to Short; each output code
            // point is the input plus key plus its index minus offset.
            val key = (Hv.Ig() xor 0x52f6).toShort()
            val offset = (Hv.Ig() xor 0x320f).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[length] = codec.encode(key + length + codec.decode(codePoint) - offset)
                length++
            }
            String(codes, 0, length)
        }

        // Decoded from an obfuscated string.
        val TAG: String = run {
            // Same scheme as the name but with no offset: each code point is shifted by the key
            // plus its position.
            val key = (iJ.Ig() xor 0x7960).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[length] = codec.encode(key + length + codec.decode(codePoint))
                length++
            }
            String(codes, 0, length)
        }

        /**
         * Volatile, so a thread reading INSTANCE sees an instance stored by another thread.
         */
        @Volatile
        private var INSTANCE: ZDNARoomDatabase? = null
        fun getDatabase(context: Context): ZDNARoomDatabase {
            // Decodes the obfuscated log message.
            val logKey = (Hv.Ig() xor 0x22e5).toShort()
            val logCodes = IntArray("".length)
            val logReader = CodePointReader("")
            var logLength = 0
            while (logReader.hasNext()) {
                val codePoint = logReader.next()
                val codec = CharCodec.of(codePoint)
                // The shift at position i is logKey xor i, so it varies per position rather than
                // growing steadily; with logKey 5 at position 2 the shift is 5 xor 2 = 7.
                logCodes[logLength] = codec.encode(codec.decode(codePoint) - (logKey.toInt() xor logLength))
                logLength++
            }
            ZDNALog.i(TAG, String(logCodes, 0, logLength))
            // Only a call that finds INSTANCE null reaches the builder; later calls return the
            // stored database.
            return INSTANCE ?: run {
                // Decodes the obfuscated database name.
                val nameKey = (Hv.Ig() xor 0x260c).toShort()
                val nameStep = (Hv.Ig() xor 0x2950).toShort()
                val nameCodes = IntArray("".length)
                val nameReader = CodePointReader("")
                var nameLength = 0
                while (nameReader.hasNext()) {
                    val codePoint = nameReader.next()
                    val codec = CharCodec.of(codePoint)
                    val value = codec.decode(codePoint)
                    // The table is indexed by position modulo its size, so positions past its end
                    // wrap back to its first entry.
                    val table = WH.Ig
                    nameCodes[nameLength] = codec.encode(
                        (table[nameLength % table.size].toInt() xor (nameKey + nameKey + nameLength * nameStep)) + value
                    )
                    nameLength++
                }
                val instance = Room.databaseBuilder(
                    context,
                    ZDNARoomDatabase::class.java,
                    // the hidden name decodes to "" here, which Room refuses: the class names the file then
                    String(nameCodes, 0, nameLength).ifEmpty { ZDNARoomDatabase::class.java.simpleName }
                ).fallbackToDestructiveMigration()
                    .build()
                // Storing the instance before returning it is what lets later calls skip the
                // build.
                INSTANCE = instance
                instance
            }
        }
    }
}
