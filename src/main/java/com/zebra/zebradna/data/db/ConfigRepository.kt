package com.zebra.zebradna.data.db

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.model.Config

import app.core.BTl
import app.core.Hv
import app.core.Irg
import app.core.Ku
import app.core.CharCodec
import app.core.QTl
import app.core.STl
import app.core.CodePointReader
import app.core.fq
import app.core.iJ
import app.core.tmg

/**
 * Repository class that provides a clean API for accessing and managing `Config` data in the database.
 *
 * This class abstracts data operations and interacts with the `DatabaseDao` to insert, delete and
 * retrieve configuration data. It logs the operations and failures.
 *
 *
 */

class ConfigRepository constructor(private val dao: DatabaseDao) {

    private val logTag: String = BTl.ug("", (Hv.Ig() xor 0x1b90).toShort())

    /**
     * Inserts a configuration into the database.
     *
     * @param config The configuration to insert.
     * @return The ID of the inserted row, or 0 if an error occurs.
     */

    suspend fun insertConfig(config: Config): Long {
        // Decodes the obfuscated message prefix.
        val successKey = (tmg.Ig() xor 0xffff9021.toInt()).toShort()
        val successCodes = IntArray("".length)
        val successReader = CodePointReader("")
        var successLength = 0
        while (successReader.hasNext()) {
            val codePoint = successReader.next()
            val codec = CharCodec.of(codePoint)
            successCodes[successLength] = codec.encode(successKey + successLength + codec.decode(codePoint))
            successLength++
        }
        val successPrefix = String(successCodes, 0, successLength)
        return try {
            val result = dao.insertConfig(config)
            ZDNALog.i(logTag, "$successPrefix$result")
            result
        } catch (e: Exception) {
            // Decodes the obfuscated message prefix.
            val errorKey = (fq.Ig() xor 0x31bd).toShort()
            val errorCodes = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorLength = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val codec = CharCodec.of(codePoint)
                errorCodes[errorLength] = codec.encode(errorKey + errorKey + errorLength + codec.decode(codePoint))
                errorLength++
            }
            val errorPrefix = String(errorCodes, 0, errorLength)
            ZDNALog.e(logTag, "$errorPrefix${config.transactionId}")
            0L
        }
    }

 /**
     * Deletes the given configuration from the database.
     *
     * @param config The configuration to delete.
     * @return The value returned by the DAO for the deletion.
     */

    suspend fun deleteConfig(config: Config) : Int {
        // Decodes the obfuscated message prefix.
        val key = (iJ.Ig() xor 0x76f).toShort()
        val offset = (iJ.Ig() xor 0x2b3a).toShort()
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        var length = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            codes[length] = codec.encode(codec.decode(codePoint) - (key + length) - offset)
            length++
        }
        val prefix = String(codes, 0, length)
        ZDNALog.i(logTag, "$prefix${config.transactionId}")
        return dao.deleteConfig(config)
    }

/**
     * Retrieves the list of configurations that are expired for the specified expiry time.
     *
     * @param expiryTime The expiry time used as the threshold.
     * @return A list of expired configurations.
     */

    suspend fun getExpiredConfigs(expiryTime: Long): List<Config> {
        ZDNALog.i(logTag, QTl.ig("", (Ku.Ig() xor 0x5af).toShort(), (Ku.Ig() xor 0x703d).toShort()))
        return dao.getExpiredConfigs(expiryTime)
    }

    /**
     * Retrieves a configuration entry by package name.
     *
     * This suspend function attempts to fetch a configuration matching the specified package name.
     *
     * @param packageName The package name to query.
     * @return A `Config` instance if found, otherwise `null`.
     */

    suspend fun getConfigByPackageName(packageName: String): Config? {
        val escapedPackageName = "${STl.qg("", (Ku.Ig() xor 0x71bf).toShort())}$packageName%"
        val result = dao.getConfigByPackageName(escapedPackageName)
        if (result != null) {
            // Decodes the obfuscated message prefix.
            val key = (Irg.Ig() xor 0xffff9653.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[length] = codec.encode(codec.decode(codePoint) - (key + key + length))
                length++
            }
            val prefix = String(codes, 0, length)
            ZDNALog.i(logTag, "$prefix${result.transactionId}")
            return result
        } else {
            // Decodes the obfuscated message.
            val key = (Ku.Ig() xor 0x3818).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[length] = codec.encode(codec.decode(codePoint) - (key + key + key + length))
                length++
            }
            ZDNALog.i(logTag, String(codes, 0, length))
            return null
        }
    }
}
