/*
 * Runs as a WorkManager job that logs a start message and derives a collection name and value from
 * keyed per-character transforms. It wraps them in an AppInstalledCollectionInfo, passes that to
 * AppInstalledInfoHandler, and returns success once the handler returns. The companion's three
 * strings are computed once, when the class is first loaded, by the same kind of keyed loop, and
 * do not depend on any worker run.
 */
package com.zebra.zebradna.app.core.android.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.features.appmanagement.AppInstalledInfoHandler
import com.zebra.zebradna.domain.model.AppInstalledCollectionInfo
import app.core.ClientKeyProvider
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.RoomKeyProvider
import app.core.CharCodec
import app.core.EventTextDecoder
import app.core.JsonKeyDecoderAlt
import decoding.CodePointReader
import app.core.SeedKeyE

class InstalledAppInfoWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result {
        ZDNALog.i(
            EventTextDecoder.decode("", (RoomKeyProvider.key() xor 0x1913).toShort()),
            EventTextDecoder.unmask("", (SeedKeyE.key() xor 0xffff8b3b.toInt()).toShort())
        )
        // Decode the obfuscated string one code point at a time
        val key = (IntKeySource.key() xor 0xffff8941.toInt()).toShort()
        // The buffer is sized by UTF-16 length, which can exceed the code-point count when
        // surrogate pairs occur, so the string is later built from the first i slots only.
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        var i = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.of(codePoint)
            // Each position subtracts a shift that grows by one: with a key of 5, position 0
            // subtracts 5 and position 2 subtracts 7.
            codes[i] = codec.fromValue(codec.toValue(codePoint) - (key + i))
            i++
        }
        val collectionName = String(codes, 0, i)
        val collectionValue = EventTextDecoder.unscramble("", (RoomKeyProvider.key() xor 0x5149).toShort())
        val info = AppInstalledCollectionInfo(collectionName, collectionValue)
        // A new handler is built on every run, and any exception it throws escapes doWork instead
        // of producing success.
        AppInstalledInfoHandler(null, null).executeAppInstalledInfo(info)

        return ListenableWorker.Result.success()
    }

    companion object {
        @JvmField
        val workName: String = run {
            // Decode the obfuscated string one code point at a time
            val key = (ClientKeyProvider.key() xor 0x1084).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // Here the shift is added rather than subtracted and uses three times the key, so
                // with key 2, position 1 adds 7.
                codes[i] = codec.fromValue(key + key + key + i + codec.toValue(codePoint))
                i++
            }
            String(codes, 0, i)
        }

        @JvmField
        val workTag: String = JsonKeyDecoderAlt.decode("", (DisplayKeyProvider.key() xor 0x7bfb).toShort())

        @JvmField
        val infoKey: String = run {
            val key = (SeedKeyE.key() xor 0xffffa872.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                // Unlike workName, three times the key plus the position is subtracted, so with
                // key 2, position 1 subtracts 7.
                codes[i] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + i))
                i++
            }
            String(codes, 0, i)
        }
    }
}
