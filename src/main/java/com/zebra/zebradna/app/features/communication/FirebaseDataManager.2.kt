package com.zebra.zebradna.app.features.communication

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.FirestoreUpdateListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import decoder.BaseSeed
import app.core.CharCodec
import decoder.CodePointReader
import decoder.KeyTable
import decoder.LabelDecoder
import decoder.MaskSeed
import decoder.MessageDecoder
import decoder.MixSeed
import decoder.OffsetSeed
import decoder.PairDecoder
import decoder.SaltSeed
import decoder.ShiftSeed
import decoder.StepSeed
import decoder.TextDecoder

class FirebaseDataManager(@JvmField val context: Context) : IFirebaseDataManager {
    lateinit var firebaseApp: FirebaseApp
    lateinit var firestore: FirebaseFirestore

    @JvmField
    var listenerRegistration: ListenerRegistration? = null
    lateinit var authHandler: FirebaseAuthHandler

    override fun updateStepDeploymentStatusAndMessage(
        deploymentName: String?,
        stepIndex: String,
        stepDeploymentStatus: String,
        message: String,
        abortOnFailure: Boolean,
        isStepDecrementRequired: Boolean,
        listener: FirestoreUpdateListener
    ) {
        val stepKeyPrefix = run {
            val key = (BaseSeed.seed() xor 0xffffaba0.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val code = reader.next()
                val codec = CharCodec.of(code)
                codes[length] = codec.fromValue(key + key + length + codec.toValue(code))
                length++
            }
            String(codes, 0, length)
        }
        val deploymentLogPrefix = TextDecoder.decode("", (BaseSeed.seed() xor 0xffffddb6.toInt()).toShort())
        val documentPathPrefix = LabelDecoder.decode("", (ShiftSeed.seed() xor 0x7259).toShort())
        ZDNALog.i(TAG, run {
            val first = (StepSeed.seed() xor 0x6867).toShort()
            val second = (StepSeed.seed() xor 0x1f4f).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val code = reader.next()
                val codec = CharCodec.of(code)
                codes[length] = codec.fromValue(codec.toValue(code) - ((length * second) xor first.toInt()))
                length++
            }
            String(codes, 0, length)
        })
        val map: MutableMap<String, Any> = HashMap()
        try {
            val preferenceKey = run {
                val first = (StepSeed.seed() xor 0x5845).toShort()
                val second = (StepSeed.seed() xor 0x6c38).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    codes[length] = codec.fromValue(first + length + codec.toValue(code) + second)
                    length++
                }
                String(codes, 0, length)
            }
            val deploymentSegment = run {
                val key = (MaskSeed.seed() xor 0x53c3).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    val table = KeyTable.TABLE
                    codes[length] = codec.fromValue(
                        codec.toValue(code) - (table[length % table.size].toInt() xor (key + length))
                    )
                    length++
                }
                String(codes, 0, length)
            }
            val deviceSegment = TextDecoder.decodePair(
                "",
                (BaseSeed.seed() xor 0xffffe9f8.toInt()).toShort(),
                (BaseSeed.seed() xor 0xffffe3b1.toInt()).toShort()
            )
            // Document path: prefix, stored preference value, deployment name and the device UDI
            val documentPath = StringBuilder(documentPathPrefix)
                .append(SharedPreferenceHandler.getString(context, preferenceKey))
                .append(deploymentSegment)
                .append(deploymentName)
                .append(deviceSegment)
                .append(DeviceUtils.getUDI(context))
                .toString()
            ZDNALog.i(TAG, deploymentLogPrefix + deploymentName)
            val timestampField = run {
                val first = (SaltSeed.seed() xor 0xfffffd8d.toInt()).toShort()
                val second = (SaltSeed.seed() xor 0xffff89c9.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    val table = KeyTable.TABLE
                    codes[length] = codec.fromValue(
                        codec.toValue(code) - (table[length % table.size].toInt() xor (length * second + first))
                    )
                    length++
                }
                String(codes, 0, length)
            }
            map[timestampField] = System.currentTimeMillis()
            val statusSuffix = MessageDecoder.decode("", (StepSeed.seed() xor 0x4f67).toShort())
            map[stepKeyPrefix + stepIndex + statusSuffix] = stepDeploymentStatus
            val messageSuffix = run {
                val key = (MixSeed.seed() xor 0x677a).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    codes[length] = codec.fromValue(codec.toValue(code) - (key + key + length))
                    length++
                }
                String(codes, 0, length)
            }
            map[stepKeyPrefix + stepIndex + messageSuffix] = message
            val counterField = LabelDecoder.decodeMixed("", (OffsetSeed.seed() xor 0x5ee7).toShort())
            // Aborting resets the counter; otherwise it is decremented only when requested
            if (!abortOnFailure) {
                if (isStepDecrementRequired) {
                    ZDNALog.i(TAG, run {
                        val first = (SaltSeed.seed() xor 0xffffc7a9.toInt()).toShort()
                        val second = (SaltSeed.seed() xor 0xffffee4e.toInt()).toShort()
                        val codes = IntArray("".length)
                        val reader = CodePointReader("")
                        var length = 0
                        while (reader.hasNext()) {
                            val code = reader.next()
                            val codec = CharCodec.of(code)
                            codes[length] = codec.fromValue(first + length + codec.toValue(code) - second)
                            length++
                        }
                        String(codes, 0, length)
                    })
                    map[counterField] = FieldValue.increment(-1L)
                } else {
                    ZDNALog.i(TAG, LabelDecoder.decodeOffset("", (ShiftSeed.seed() xor 0x3670).toShort()))
                }
            } else {
                map[counterField] = 0
            }
            val reference: DocumentReference = firestore.document(documentPath)
            reference.get().addOnSuccessListener { snapshot ->
                if (snapshot.exists()) {
                    ZDNALog.i(
                        TAG,
                        TextDecoder.decodeMixed("", (SaltSeed.seed() xor 0xfffff951.toInt()).toShort()) + deploymentName
                    )
                    reference.update(map).addOnSuccessListener {
                        listener.onSuccessListener()
                    }.addOnFailureListener { e ->
                        ZDNALog.i(
                            TAG,
                            TextDecoder.decodeOffset("", (SaltSeed.seed() xor 0xffffd7df.toInt()).toShort()) + e.message
                        )
                        listener.onFailureListener(e.message)
                    }
                } else {
                    ZDNALog.i(
                        TAG,
                        MessageDecoder.decodePair(
                            "",
                            (OffsetSeed.seed() xor 0x6497).toShort(),
                            (OffsetSeed.seed() xor 0x566f).toShort()
                        ) + deploymentName
                    )
                }
            }
        } catch (e: Exception) {
            ZDNALog.e(TAG, run {
                val key = (MixSeed.seed() xor 0x6e3d).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    codes[length] = codec.fromValue(codec.toValue(code) - (key.toInt() xor length))
                    length++
                }
                String(codes, 0, length)
            } + e.message)
        }

        ZDNALog.i(
            TAG,
            PairDecoder.decodePair("", (MixSeed.seed() xor 0x1a61).toShort(), (MixSeed.seed() xor 0x1557).toShort())
        )
    }

    companion object {
        @JvmField
        val TAG: String = FirebaseDataManager::class.java.simpleName

        @Volatile
        @JvmField
        var instance: FirebaseDataManager? = null
    }
}
