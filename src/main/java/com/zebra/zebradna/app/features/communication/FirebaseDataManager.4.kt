package com.zebra.zebradna.app.features.communication

import android.content.Context
import codec.BaseSeed
import app.core.CharCodec
import codec.CodePointReader
import codec.KeySeed
import codec.KeyTable
import codec.LiteralDecoder
import codec.MaskSeed
import codec.MessageDecoder
import codec.MixSeed
import codec.OffsetSeed
import codec.PadSeed
import codec.SaltSeed
import codec.ShiftSeed
import codec.StringDecoder
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.DeploymentConfigCompleteListener
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.model.AppInfoModel

/**
 *  Firebase Data Manager - Singleton
 *
 * Manages Firebase Firestore operations including:
 * - Document read/write operations
 */
class FirebaseDataManager private constructor(private val context: Context) : IFirebaseDataManager {

    companion object {
        private val logTag: String

        @Volatile
        private var instance: FirebaseDataManager? = null
        private const val EMPTY_STRING_1 = ""
        private const val DEVICE_COLLECTION = ""
        private const val DEVICE_ID_FIELD = ""
        private const val EMPTY_KEY: String = ""

        /**
         * Returns the singleton instance of DataManager
         */
        fun getInstance(appContext: Context): FirebaseDataManager {
            return instance ?: synchronized(this) {
                instance ?: FirebaseDataManager(appContext.applicationContext).also { instance = it }
            }
        }
    }

    private lateinit var firebaseApp: FirebaseApp
    private lateinit var firestore: FirebaseFirestore
    private lateinit var authHandler: FirebaseAuthHandler

    /**
     * Retrieves a Firestore document for a deployment and step
     *
     * @param deploymentId Unique deployment identifier
     * @param stepIndex Step index passed back to the listener
     * @param listener Listener to handle success/failure callbacks
     */
    override fun getDeploymentConfigDocument(deploymentId: String, stepIndex: Int, listener: DeploymentConfigCompleteListener) {
        val pathRoot = run {
            val mask = (MixSeed.value() xor 0x7e61).toShort()
            val step = (MixSeed.value() xor 0x25b7).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                val index = codec.toIndex(codePoint)
                val table = KeyTable.keys
                codePoints[count] = codec.fromIndex((table[count % table.size].toInt() xor (mask + mask + count * step)) + index)
                count++
            }
            String(codePoints, 0, count)
        }
        val storedSegment = SharedPreferenceHandler.getString(context, LiteralDecoder.decode("", (MaskSeed.value() xor 0x5b77).toShort()))
        val collectionSegment = run {
            val first = (ShiftSeed.value() xor 0x1608).toShort()
            val second = (ShiftSeed.value() xor 0x4a35).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(codec.toIndex(codePoint) - (first + count) + second)
                count++
            }
            String(codePoints, 0, count)
        }
        val documentSeparator = run {
            val mask = (KeySeed.value() xor 0xffffdba4.toInt()).toShort()
            val step = (KeySeed.value() xor 0xffffd80a.toInt()).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(((count * step) xor mask.toInt()) + codec.toIndex(codePoint))
                count++
            }
            String(codePoints, 0, count)
        }
        val path = pathRoot + storedSegment + collectionSegment + deploymentId + documentSeparator + deploymentId
        try {
            val documentReference: DocumentReference = firestore.document(path)
            documentReference.get().addOnCompleteListener { task ->
                listener.onComplete(task, deploymentId, stepIndex)
            }
        } catch (e: Exception) {
            ZDNALog.e(logTag, LiteralDecoder.decodeShifted("", (PadSeed.value() xor 0x3462).toShort()) + e.message)
        }
    }

    /**
     * Retrieves all documents from the given collection under this device's app-installed path
     *
     * @param readColName Name of the collection to read
     * @param listener Listener to handle success/failure callbacks
     */
    override fun getAppInstalledInfoDoc(readColName: String, listener: FirebaseListener<Any>) {
        ZDNALog.i(logTag, StringDecoder.decode("", (SaltSeed.value() xor 0xffffdf62.toInt()).toShort(), (SaltSeed.value() xor 0xffffd129.toInt()).toShort()))
        val pathRoot = LiteralDecoder.decode("", (BaseSeed.value() xor 0x70a2).toShort())
        val storedSegment = SharedPreferenceHandler.getString(context, MessageDecoder.decode("", (BaseSeed.value() xor 0x61be).toShort(), (BaseSeed.value() xor 0x5193).toShort()))
        val collectionSegment = run {
            val mask = (SaltSeed.value() xor 0xffff9c24.toInt()).toShort()
            val step = (SaltSeed.value() xor 0xffffe5c5.toInt()).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(((count * step) xor mask.toInt()) + codec.toIndex(codePoint))
                count++
            }
            String(codePoints, 0, count)
        }
        val path = pathRoot + storedSegment + collectionSegment + DeviceUtils.getModel() + '_' + DeviceUtils.getSerial(context) + '/' + readColName
        try {
            val collectionReference: CollectionReference = firestore.collection(path)
            collectionReference.get()
                .addOnSuccessListener { snapshot ->
                    listener.onComplete(snapshot)
                }
                .addOnFailureListener { exception ->
                    listener.onFailureListener(exception.message)
                }
        } catch (e: Exception) {
            val errorPrefix = run {
                val mask = (SaltSeed.value() xor 0xffffba43.toInt()).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var count = 0
                while (reader.hasNextCodePoint()) {
                    val codePoint = reader.nextCodePoint()
                    val codec = CharCodec.forCodePoint(codePoint)
                    val index = codec.toIndex(codePoint)
                    val table = KeyTable.keys
                    codePoints[count] = codec.fromIndex(index - (table[count % table.size].toInt() xor (mask + count)))
                    count++
                }
                String(codePoints, 0, count)
            }
            ZDNALog.e(logTag, errorPrefix + e.message)
        }
    }

    /**
     * Reads the app-installed collection named by [AppInfoModel.writeCollectionPath] for this device
     * and hands the result to the deletion callbacks.
     */
    override fun deleteAllDocFromAppInstalledCol(appInfoModel: AppInfoModel) {
        val startMessage = run {
            val mask = (OffsetSeed.value() xor 0x46bd).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                val index = codec.toIndex(codePoint)
                val table = KeyTable.keys
                codePoints[count] = codec.fromIndex((table[count % table.size].toInt() xor (mask + mask + count)) + index)
                count++
            }
            String(codePoints, 0, count)
        }
        ZDNALog.i(logTag, startMessage)
        val pathRoot = MessageDecoder.decode("", (MaskSeed.value() xor 0xc5c).toShort(), (MaskSeed.value() xor 0x4a2c).toShort())
        val preferenceKey = run {
            val mask = (MaskSeed.value() xor 0x7b4a).toShort()
            val step = (MaskSeed.value() xor 0x4f1b).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(((count * step) xor mask.toInt()) + codec.toIndex(codePoint))
                count++
            }
            String(codePoints, 0, count)
        }
        val storedSegment = SharedPreferenceHandler.getString(context, preferenceKey)
        val collectionSegment = run {
            val mask = (BaseSeed.value() xor 0x7e0).toShort()
            val step = (BaseSeed.value() xor 0xc39).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(codec.toIndex(codePoint) - ((count * step) xor mask.toInt()))
                count++
            }
            String(codePoints, 0, count)
        }
        val path = pathRoot + storedSegment + collectionSegment + DeviceUtils.getModel() + '_' + DeviceUtils.getSerial(context) + '/' + appInfoModel.writeCollectionPath
        try {
            firestore.collection(path)
                .get()
                .addOnSuccessListener {
                    deleteAppInfoDocuments(this, appInfoModel, it)
                }
                .addOnFailureListener {
                    onDeleteAppInfoError(appInfoModel, it)
                }
        } catch (e: Exception) {
            val errorPrefix = run {
                val mask = (BaseSeed.value() xor 0x7e42).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var count = 0
                while (reader.hasNextCodePoint()) {
                    val codePoint = reader.nextCodePoint()
                    val codec = CharCodec.forCodePoint(codePoint)
                    val index = codec.toIndex(codePoint)
                    val table = KeyTable.keys
                    codePoints[count] = codec.fromIndex(index - (table[count % table.size].toInt() xor (mask + count)))
                    count++
                }
                String(codePoints, 0, count)
            }
            ZDNALog.e(logTag, errorPrefix + e.message)
        }
        ZDNALog.i(logTag, LiteralDecoder.decodeMixed("", (PadSeed.value() xor 0x540a).toShort(), (PadSeed.value() xor 0x4621).toShort()))
    }

}
