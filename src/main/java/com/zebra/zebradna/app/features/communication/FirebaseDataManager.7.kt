package com.zebra.zebradna.app.features.communication

import android.content.Context
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.FirestoreUpdateListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.model.InstalledAppInfo
import app.core.CharCodec
import decoding.CodePointReader
import decoding.LiteralDecoder
import decoding.MaskSource
import decoding.NonceSource
import decoding.OffsetSource
import decoding.PadSource
import decoding.SaltSource
import decoding.ShiftSource
import decoding.StringDecoder
import decoding.TextDecoder

class FirebaseDataManager private constructor(private val context: Context) : IFirebaseDataManager {
    private lateinit var firebaseApp: FirebaseApp
    private lateinit var firestore: FirebaseFirestore
    private var listenerRegistration: ListenerRegistration? = null
    private lateinit var authHandler: FirebaseAuthHandler


    /**
     * Updates installed application information in Firestore
     *
     * @param appInfo The installed app information to store
     * @param listener Callback interface for operation success/failure
     */
    override fun updateInstalledAppInfo(appInfo: InstalledAppInfo, listener: FirestoreUpdateListener) {
        ZDNALog.i(logTag, decodeString0())

        try {
            val collection = DeviceUtils.getInstalledAppsDocumentPath(AppConfigurationUtilityService.applicationContext())
            ZDNALog.d(logTag, decodeString1() + collection)

            // One timestamp is stored under both time fields
            val currentTimeMillis = System.currentTimeMillis()
            firestore.collection(collection)
                .document(appInfo.packageName)
                .set(
                    hashMapOf<String, Any?>(
                        decodeString2() to appInfo.packageName,
                        decodeString3() to appInfo.appName,
                        decodeString4() to appInfo.appDescription,
                        decodeString5() to appInfo.appVersion,
                        decodeString6() to currentTimeMillis,
                        decodeString7() to currentTimeMillis
                    ),
                    SetOptions.merge()
                )
                .addOnSuccessListener(
                    OnSuccessListener { aVoid: Void? ->
                        listener.onSuccessListener()
                    })
                .addOnFailureListener({ e: Exception ->
                    listener.onFailureListener(e.message)
                })
        } catch (e: Exception) {
            ZDNALog.e(logTag, decodeString8() + e.message)
        }

        ZDNALog.i(logTag, decodeString9())
    }

    /**
     * Updates device usage count in Firestore
     *
     * @param deviceName The device name to update count for
     * @param listener Callback handed on to the count update
     */
    override fun updateDeviceUsedCount(deviceName: String, listener: FirebaseListener<String>) {
        ZDNALog.i(logTag, decodeString10())

        try {
            firestore.collection(DeviceUtils.getDeviceNameDocumentPath(context))
                .whereEqualTo(decodeString11(), deviceName)
                .limit(1)
                .also { ZDNALog.i(logTag, decodeString12() + deviceName + ' ') }
                .get()
                .addOnSuccessListener { querySnapshot ->
                    incrementDocumentCounter(
                        this, deviceName,
                        listener, querySnapshot
                    )
                }
                .addOnFailureListener { e: Exception ->
                    logError(e)
                }
        } catch (e: Exception) {
            ZDNALog.e(logTag, decodeString14() + e.message)
        }
        ZDNALog.i(logTag, decodeString15())
    }

    companion object {
        private const val DEVICE_COLLECTION = ""

        @Volatile
        private var instance: FirebaseDataManager? = null
        private val logTag: String =  ""

        // Rebuilds an obfuscated literal code point by code point, shifting each value.
        private inline fun decodeLoop(encoded: String, shift: (index: Int, value: Int) -> Int): String {
            val codePoints = IntArray(encoded.length)
            val reader = CodePointReader(encoded)
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.encode(shift(index, codec.decode(codePoint)))
                index++
            }
            return String(codePoints, 0, index)
        }

        private fun decodeString0(): String {
            val key = (OffsetSource.seed() xor 0x61e8).toShort().toInt()
            val step = (OffsetSource.seed() xor 0x854).toShort().toInt()
            return decodeLoop("") { index, value -> ((index * step) xor key) + value }
        }

        private fun decodeString1(): String =
            StringDecoder.decode(
                "",
                (SaltSource.seed() xor 0x5e94).toShort(),
                (SaltSource.seed() xor 0x2a99).toShort()
            )

        private fun decodeString2(): String =
            TextDecoder.unshift("", (OffsetSource.seed() xor 0x7cfe).toShort())

        private fun decodeString3(): String =
            TextDecoder.unscramble(
                "",
                (NonceSource.seed() xor 0x22bd).toShort(),
                (NonceSource.seed() xor 0x2772).toShort()
            )

        private fun decodeString4(): String =
            StringDecoder.unscramble(
                "",
                (OffsetSource.seed() xor 0x485e).toShort(),
                (OffsetSource.seed() xor 0x6099).toShort()
            )

        private fun decodeString5(): String {
            val key = (MaskSource.seed() xor 0x6cae).toShort().toInt()
            return decodeLoop("") { index, value -> key + key + key + index + value }
        }

        private fun decodeString6(): String =
            StringDecoder.unshift("", (OffsetSource.seed() xor 0x29af).toShort())

        private fun decodeString7(): String {
            val key = (SaltSource.seed() xor 0x5459).toShort().toInt()
            return decodeLoop("") { index, value -> value - (key + key + key + index) }
        }

        private fun decodeString8(): String {
            val key = (MaskSource.seed() xor 0x4bda).toShort().toInt()
            val offset = (MaskSource.seed() xor 0x1a08).toShort().toInt()
            return decodeLoop("") { index, value -> key + index + value - offset }
        }

        private fun decodeString9(): String =
            TextDecoder.decode("", (ShiftSource.seed() xor 0xffffe2ef.toInt()).toShort())

        private fun decodeString10(): String =
            TextDecoder.unshift("", (OffsetSource.seed() xor 0x3225).toShort())

        private fun decodeString11(): String {
            val key = (PadSource.seed() xor 0x7b77).toShort().toInt()
            return decodeLoop("") { index, value -> key + key + key + index + value }
        }

        private fun decodeString12(): String =
            LiteralDecoder.decode(
                "",
                (SaltSource.seed() xor 0xa48).toShort(),
                (SaltSource.seed() xor 0x5569).toShort()
            )

        private fun decodeString14(): String {
            val key = (MaskSource.seed() xor 0x4a3a).toShort().toInt()
            return decodeLoop("") { index, value -> value - (key + key + key + index) }
        }

        private fun decodeString15(): String {
            val key = (OffsetSource.seed() xor 0x6024).toShort().toInt()
            val offset = (OffsetSource.seed() xor 0x3c38).toShort().toInt()
            return decodeLoop("") { index, value -> key + index + value - offset }
        }
    }
}
