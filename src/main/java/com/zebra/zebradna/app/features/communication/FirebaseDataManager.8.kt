package com.zebra.zebradna.app.features.communication

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.ZDNALog
import app.core.CharCodec
import codec.CodePointReader
import codec.KeyTable
import codec.MaskProvider
import codec.OffsetProvider
import codec.SaltProvider
import codec.SeedProvider
import codec.ShiftProvider
import codec.StringDecoder
import codec.StringUnscrambler
import kotlin.jvm.internal.Ref

class FirebaseDataManager private constructor(@JvmField val context: Context) : IFirebaseDataManager {

    companion object {
        @JvmField
        @Volatile
        var instance: FirebaseDataManager? = null
        const val EMPTY_STRING = ""
        const val EMPTY_KEY = ""
        const val DEVICE_COLLECTION = ""
        const val DEVICE_ID_FIELD = ""
        @JvmField
        val LOG_TAG: String = FirebaseDataManager::class.java.simpleName

        private fun incrementDocumentCounter(
            dataManager: FirebaseDataManager,
            documentId: String,
            listener: FirebaseListener<Any>,
            task: QuerySnapshot
        ) {
            val seed = (SaltProvider.key() xor 0x7606).toShort()
            val step = (SaltProvider.key() xor 0x2d12).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var n = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                val decoded = codec.decode(codePoint)
                val table = KeyTable.values
                codes[n] = codec.encode((table[n % table.size].toInt() xor (seed + seed + n * step)) + decoded)
                n++
            }
            ZDNALog.i(LOG_TAG, String(codes, 0, n))
            val mid = Ref.ObjectRef<String>()
            mid.element = ""
            val documentIdRef =
                task.documents[0]?.reference?.id
            dataManager.firestore.runTransaction { transaction ->
                incrementCounterInTransaction(
                    mid,
                    documentIdRef,
                    dataManager,
                    documentId,
                    transaction
                )
            }
                .addOnSuccessListener { onTransactionSuccess(listener, mid, it) }
                .addOnFailureListener { notifyTransactionFailure(listener, it) }
        }

        /**
         * Reads the counter field of the device document, writes it back increased by one
         * and stores [documentId] followed by the new count in [mid].
         */
        private fun incrementCounterInTransaction(
            mid: Ref.ObjectRef<String>,
            documentIdRef: String?,
            dataManager: FirebaseDataManager,
            documentId: String,
            transaction: Transaction,
        ) {
            ZDNALog.i(
                LOG_TAG,
                StringDecoder.decodeShifted("", (OffsetProvider.key() xor 0x7ec9).toShort()) +
                    mid.element +
                    StringDecoder.decodeMixed(
                        "",
                        (OffsetProvider.key() xor 0x7f00).toShort(),
                        (OffsetProvider.key() xor 0x4253).toShort()
                    ) +
                    documentIdRef
            )
            if (documentIdRef != null) {
                val reference: DocumentReference = dataManager.firestore
                    .collection(DeviceUtils.getDeviceNameDocumentPath(dataManager.context))
                    .document(documentIdRef)
                val snapshot: DocumentSnapshot = transaction.get(reference)

                val fieldKey = (MaskProvider.key() xor 0x3d76).toShort()
                val fieldCodes = IntArray("".length)
                val fieldReader = CodePointReader("")
                var fieldLength = 0
                while (fieldReader.hasNext()) {
                    val codePoint = fieldReader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    fieldCodes[fieldLength] = codec.encode(codec.decode(codePoint) - (fieldKey + fieldKey + fieldKey + fieldLength))
                    fieldLength++
                }
                val fieldName = String(fieldCodes, 0, fieldLength)

                val count = snapshot.getDouble(fieldName)!!.toInt() + 1
                transaction.update(reference, fieldName, count)
                mid.element = documentId + "" + count

                val seed = (SeedProvider.key() xor 0x7bac).toShort()
                val offset = (SeedProvider.key() xor 0x4a4f).toShort()
                val prefixCodes = IntArray("".length)
                val prefixReader = CodePointReader("")
                var prefixLength = 0
                while (prefixReader.hasNext()) {
                    val codePoint = prefixReader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    prefixCodes[prefixLength] = codec.encode(seed + prefixLength + codec.decode(codePoint) - offset)
                    prefixLength++
                }
                val prefix = String(prefixCodes, 0, prefixLength)
                ZDNALog.i(LOG_TAG, prefix + mid.element)
            }
        }

        private fun onTransactionSuccess(
            listener: FirebaseListener<Any>,
            mid: Ref.ObjectRef<String>,
            it: Unit
        ) {
            listener.onSuccessListener(mid.element)
        }

        private fun notifyTransactionFailure(listener: FirebaseListener<Any>, it: Exception) {
            listener.onFailureListener(it.message)
        }

        private fun logError(e: Exception) {
            val seed = (SeedProvider.key() xor 0x63c4).toShort()
            val step = (SeedProvider.key() xor 0x61b9).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var n = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                val decoded = codec.decode(codePoint)
                val table = KeyTable.values
                codes[n] = codec.encode((table[n % table.size].toInt() xor (seed + seed + n * step)) + decoded)
                n++
            }
            val prefix = String(codes, 0, n)
            ZDNALog.e(
                LOG_TAG,
                prefix + e.message
            )
        }

        private fun notifySuccess(
            listener: FirebaseListener<Any>,
            aVoid: Void?
        ) {
            listener.onSuccessListener(null)
        }
    }

    @JvmField
    var firebaseApp: FirebaseApp? = null
    lateinit var firestore: FirebaseFirestore
    @JvmField
    var listenerRegistration: ListenerRegistration? = null

    override fun createFirebaseDocument(documentPath: String, documentData: Map<String, Any?>?, listener: FirebaseListener<Any>) {
        val startKey = (MaskProvider.key() xor 0x18f).toShort()
        val startCodes = IntArray("".length)
        val startReader = CodePointReader("")
        var startLength = 0
        while (startReader.hasNext()) {
            val codePoint = startReader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            val decoded = codec.decode(codePoint)
            val table = KeyTable.values
            startCodes[startLength] = codec.encode((table[startLength % table.size].toInt() xor (startKey + startKey + startLength)) + decoded)
            startLength++
        }
        ZDNALog.i(LOG_TAG, String(startCodes, 0, startLength))
        try {
            val documentReference: DocumentReference = firestore.document(documentPath)
            val task: Task<Void> = documentReference.set(documentData!!)
            task.addOnSuccessListener { aVoid -> notifySuccess(listener, aVoid) }
                .addOnFailureListener { notifyFailure(listener, it) }
        } catch (e: Exception) {
            ZDNALog.e(
                LOG_TAG,
                StringUnscrambler.unscramble(
                    "",
                    (ShiftProvider.key() xor 0xffffedfb.toInt()).toShort(),
                    (ShiftProvider.key() xor 0xffff834f.toInt()).toShort()
                ) + e.message
            )
        }
        val endSeed = (MaskProvider.key() xor 0x3503).toShort()
        val endOffset = (MaskProvider.key() xor 0x35d4).toShort()
        val endCodes = IntArray("".length)
        val endReader = CodePointReader("")
        var endLength = 0
        while (endReader.hasNext()) {
            val codePoint = endReader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            endCodes[endLength] = codec.encode(endSeed + endLength + codec.decode(codePoint) + endOffset)
            endLength++
        }
        ZDNALog.i(
            LOG_TAG,
            String(endCodes, 0, endLength)
        )
    }

}
