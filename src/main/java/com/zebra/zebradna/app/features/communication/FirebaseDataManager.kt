package com.zebra.zebradna.app.features.communication

import android.content.Context
import app.core.CharCodec
import codec.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import codec.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyE
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthCallback
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.ZDNALog

class FirebaseDataManager(context: Context) : IFirebaseDataManager {

    @JvmField
    var firebaseApp: FirebaseApp? = null
    @JvmField
    var firestore: FirebaseFirestore? = null
    @JvmField
    var listenerRegistration: ListenerRegistration? = null
    @JvmField
    var authHandler: FirebaseAuthHandler? = null
    @JvmField
    val context: Context = context.applicationContext
    companion object {
        @JvmField
        @Volatile
        var instance: FirebaseDataManager? = null


        // The constant strings below are decoded when the class is loaded.
        @JvmField
        val EMPTY_STRING_1 = JsonKeyDecoder.decode("", (RoomKeyProvider.seed() xor 0x00007312.toInt()).toShort())

        @JvmField
        val EMPTY_KEY = DimensionTextDecoder.decodeKey("", (ConfigKeyProvider.seed() xor 0x000020a1.toInt()).toShort(), (ConfigKeyProvider.seed() xor 0x00000784.toInt()).toShort())


        @JvmField
        val APP_INFO_COLLECTION = DimensionTextDecoder.decodeName("", (ConfigKeyProvider.seed() xor 0x00004864.toInt()).toShort(), (ConfigKeyProvider.seed() xor 0x000042f9.toInt()).toShort())


        @JvmField
        val DEVICE_COLLECTION = DimensionTextDecoder.decodeLabel("", (KeyOffsetSource.seed() xor 0x00000a73.toInt()).toShort(), (KeyOffsetSource.seed() xor 0x00006077.toInt()).toShort())



        @JvmField
        val DEVICE_ID_FIELD = JsonKeyDecoderAlt.decodeField("", (SeedKeyE.seed() xor 0xffff8393.toInt()).toShort(), (SeedKeyE.seed() xor 0xffffccfa.toInt()).toShort())


        @JvmField
        val DEVICE_MODEL_FIELD = run { var i = 0
        val key = ((RoomKeyProvider.seed() xor 0x0000045f.toInt()).toShort())
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        while (reader.hasNextCodePoint()) {
            val point = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(point)
            val value = codec.toValue(point)
            codes[i] = codec.fromValue(value - (KeyTable.TABLE[i % KeyTable.TABLE.size].toInt() xor (key + i)))
            i++
        }
        String(codes, 0, i) }


        @JvmField
        val logTag = run { var i = 0
        val key = ((DisplayKeyProvider.seed() xor 0x00006f2c.toInt()).toShort())
        val mask = ((DisplayKeyProvider.seed() xor 0x000071b4.toInt()).toShort())
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        while (reader.hasNextCodePoint()) {
            val point = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(point)
            val value = codec.toValue(point)
            codes[i] = codec.fromValue(value - (key + i) - mask)
            i++
        }
        String(codes, 0, i) }

    }
    fun createFirebase(
        apiKey: String,
        projectId: String,
        appId: String,
        firebaseUrl: String,
        firebaseAuthCallback: FirebaseAuthCallback
    ) {
        ZDNALog.i(logTag, JsonKeyDecoderAlt.decodeMessage("", (KeyOffsetSource.seed() xor 0x00006ab2.toInt()).toShort(), (KeyOffsetSource.seed() xor 0x000056ed.toInt()).toShort()))
        try {
            if (firebaseApp == null) {
                val builder = FirebaseOptions.Builder()
                val options = builder.setApplicationId(appId)
                    .setProjectId(projectId)
                    .setApiKey(apiKey)
                    .setDatabaseUrl(firebaseUrl)
                    .build()
                firebaseApp =
                    FirebaseApp.initializeApp(AppConfigurationUtilityService.applicationContext(), options)

            }

            firestore = FirebaseFirestore.getInstance()

            authHandler = FirebaseAuthHandler.getInstance(
                AppConfigurationUtilityService.applicationContext(),
                firebaseAuthCallback
            )
            authHandler!!.addAuthStateListener()
            authHandler!!.doAuth()
        } catch (e: Exception) {
            ZDNALog.e(
                logTag, EventTextDecoder.decode("", (KeyOffsetSource.seed() xor 0x0000639b.toInt()).toShort()) + e.message

            )
        }
        ZDNALog.i(logTag, run { var i = 0
        val key = ((SeedKeyE.seed() xor 0xffffd36c.toInt()).toShort())
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        while (reader.hasNextCodePoint()) {
            val point = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(point)
            val value = codec.toValue(point)
            codes[i] = codec.fromValue(value - (key + i))
            i++
        }
        String(codes, 0, i) })


    }

    fun doFirebaseSignout() {
        try {
            authHandler?.doFirebaseSignOut()
        } catch (e: Exception) {
            ZDNALog.e(logTag,
        run { var i = 0
        val key = ((DisplayKeyProvider.seed() xor 0x00002bf5.toInt()).toShort())
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        while (reader.hasNextCodePoint()) {
            val point = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(point)
            val value = codec.toValue(point)
            codes[i] = codec.fromValue(key + i + value + key)
            i++
        }
        String(codes, 0, i) } + e.message)
        }
    }

}
