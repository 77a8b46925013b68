package com.zebra.zebradna.app.features.communication

import android.content.Context
import app.core.ClientKeyProvider
import app.core.ConfigKeyProvider
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import core.KeyTable
import app.core.CharCodec
import core.CodePointReader
import app.core.RoomKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import core.StringKeyDecoder
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.DeviceDocumentUpdateListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.model.AppInfoModel

class FirebaseDataManager(@JvmField val context: Context) : IFirebaseDataManager {

    @JvmField
    var firebaseApp: FirebaseApp? = null
    lateinit var firestore: FirebaseFirestore
    @JvmField
    var authHandler: FirebaseAuthHandler? = null
    @JvmField
    var listenerRegistration: ListenerRegistration? = null

    companion object {
        @JvmField
        val logTag: String = FirebaseDataManager::class.java.simpleName
        const val APP_INFO_COLLECTION = ""
        const val DEVICE_COLLECTION = ""
        const val DEVICE_MODEL_FIELD = ""
        const val DEVICE_ID_FIELD = ""

        /**
         * This method deletes all the documents under the specified device collection
         *
         * @param appInfoModel
         * @param appInfoDocumentsSnapShot
         */
        @JvmStatic
        fun deleteAppInfoDocuments(
            firebaseDataManager: FirebaseDataManager,
            appInfoModel: AppInfoModel,
            appInfoDocumentsSnapShot: QuerySnapshot
        ) {
            // Batch Processing
            val deleteBatch = firebaseDataManager.firestore.batch()
            // Iterate the document collection and add it to the batch
            if (appInfoDocumentsSnapShot.documents.isNotEmpty()) {
                for (doc in appInfoDocumentsSnapShot.documents) {
                    deleteBatch.delete(doc.reference)
                }
            }
            // Commit the delete batch
            deleteBatch.commit()
                .addOnSuccessListener {
                    onDeleteSuccess(appInfoModel, it)
                }
                .addOnFailureListener { exception ->
                    onDeleteFailure(appInfoModel, exception)
                }
        }

        @JvmStatic
        fun onDeleteSuccess(appInfoModel: AppInfoModel, result: Void?) {
            appInfoModel.createOrDeleteAppInfoListener.onSuccessListener(null)
        }

        @JvmStatic
        fun onDeleteFailure(appInfoModel: AppInfoModel, exception: Exception) {
            appInfoModel.createOrDeleteAppInfoListener.onFailureListener(exception.message)
        }

        @JvmStatic
        fun onDeleteAppInfoError(appInfoModel: AppInfoModel, exception: Exception) {
            appInfoModel.createOrDeleteAppInfoListener.onFailureListener(exception.message)
        }

        @JvmStatic
        fun onCreateSuccess(appInfoModel: AppInfoModel, result: Void?) {
            appInfoModel.createOrDeleteAppInfoListener.onSuccessListener(null)
        }

        @JvmStatic
        fun onCreateFailure(appInfoModel: AppInfoModel, exception: Exception) {
            appInfoModel.createOrDeleteAppInfoListener.onFailureListener(exception.message)
        }

        @JvmStatic
        fun notifyDeviceDocumentLoaded(
            listener: DeviceDocumentUpdateListener,
            documentSnapshot: DocumentSnapshot
        ) {
            try {
                listener.onSuccessListener(documentSnapshot.data)
            } catch (exception: Exception) {
                ZDNALog.e(logTag, JsonKeyDecoderAlt.decodeC("", (ConfigKeyProvider.key() xor 0x753F).toShort(), (ConfigKeyProvider.key() xor 0x33FC).toShort()) + exception.message)
            }
        }

        @JvmStatic
        fun notifyDeviceDocumentFailed(listener: DeviceDocumentUpdateListener, exception: Exception) {
            listener.onFailureListener(exception.message)
        }

    }

    /**
     * This method creates the app info documents as per the deviceModel on firebase
     *
     * @param appInfoModel model which contains the app info listing.
     */
    override fun createInstalledAppInfoDoc(appInfoModel: AppInfoModel) {
        // Decode the start message
        val startKey = (ClientKeyProvider.key() xor 0x2AA1).toShort()
        val startOffset = (ClientKeyProvider.key() xor 0x778C).toShort()
        val startCodes = IntArray("".length)
        val startReader = CodePointReader("")
        var startIndex = 0
        while (startReader.hasNext()) {
            val codePoint = startReader.next()
            val codec = CharCodec.of(codePoint)
            startCodes[startIndex] = codec.fromCode(codec.toCode(codePoint) - (startKey + startIndex) - startOffset)
            startIndex++
        }
        ZDNALog.i(logTag, String(startCodes, 0, startIndex))

        // Decode the collection path prefix
        val prefixKey = (SeedKeyE.key() xor 0xFFFF930C.toInt()).toShort()
        val prefixStep = (SeedKeyE.key() xor 0xFFFFCFA9.toInt()).toShort()
        val prefixCodes = IntArray("".length)
        val prefixReader = CodePointReader("")
        var prefixIndex = 0
        while (prefixReader.hasNext()) {
            val codePoint = prefixReader.next()
            val codec = CharCodec.of(codePoint)
            val value = codec.toCode(codePoint)
            val table = KeyTable.values
            prefixCodes[prefixIndex] = codec.fromCode(value - (table[prefixIndex % table.size].toInt() xor (prefixIndex * prefixStep + prefixKey)))
            prefixIndex++
        }
        val pathPrefix = String(prefixCodes, 0, prefixIndex)

        // Decode the shared preference key
        val preferenceKey = (DisplayKeyProvider.key() xor 0x1147).toShort()
        val preferenceCodes = IntArray("".length)
        val preferenceReader = CodePointReader("")
        var preferenceIndex = 0
        while (preferenceReader.hasNext()) {
            val codePoint = preferenceReader.next()
            val codec = CharCodec.of(codePoint)
            preferenceCodes[preferenceIndex] = codec.fromCode(preferenceKey + preferenceKey + preferenceKey + preferenceIndex + codec.toCode(codePoint))
            preferenceIndex++
        }

        val installedAppInfoCollectionPath =
            StringBuilder(pathPrefix).append(SharedPreferenceHandler.getString(context, String(preferenceCodes, 0, preferenceIndex))).append(
                JsonKeyDecoderAlt.decodeB("", (SeedKeyA.key() xor 0x3939).toShort())
            ).append(DeviceUtils.getModel()).append('_').append(DeviceUtils.getSerial(context))
                .append('/').append(appInfoModel.writeCollectionPath).toString()
        try {
            val batch = firestore.batch()

            appInfoModel.appInfo?.let { appInfo ->
                if (appInfo.size > 0) {
                    ZDNALog.i(logTag, JsonKeyDecoder.decodeC("", (KeyOffsetSource.key() xor 0x1C73).toShort()))
                    for (app in appInfo) {
                        batch.set(firestore.document("$installedAppInfoCollectionPath/${app[EventTextDecoder.decodeA("", (IntKeySource.key() xor 0xFFFFC2F4.toInt()).toShort())]}"), app)
                    }
                }
            }
                ?: ZDNALog.i(
                    logTag,
                    EventTextDecoder.decodeB("", (ClientKeyProvider.key() xor 0x7BBF).toShort())
                )

            batch.commit()
                .addOnSuccessListener {
                    onCreateSuccess(appInfoModel, it)
                }
                .addOnFailureListener { exception ->
                    onCreateFailure(appInfoModel, exception)
                }
        } catch (exception: Exception) {
            // Decode the error message prefix
            val errorKey = (KeyOffsetSource.key() xor 0x2236).toShort()
            val errorCodes = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorIndex = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val codec = CharCodec.of(codePoint)
                errorCodes[errorIndex] = codec.fromCode(codec.toCode(codePoint) - (errorKey + errorIndex))
                errorIndex++
            }
            ZDNALog.e(logTag, String(errorCodes, 0, errorIndex) + exception.message)
        }
        ZDNALog.i(logTag, EventTextDecoder.decodeD("", (DisplayKeyProvider.key() xor 0x814).toShort()))
    }

    /**
     * This method garners the device document from firestore.
     *
     * @param deviceDocumentUpdateListener listener onto which callbacks of fetching document will be called.
     */
    override fun updateDeviceDocument(deviceDocumentUpdateListener: DeviceDocumentUpdateListener) {

        ZDNALog.i(logTag, EventTextDecoder.decodeD("", (KeyOffsetSource.key() xor 0x584E).toShort()))
        try {
            val firebaseDeviceDoc = firestore.document(DeviceUtils.getDeviceDocumentPath(context))
            firebaseDeviceDoc.get().addOnSuccessListener { documentSnapShot ->
                notifyDeviceDocumentLoaded(deviceDocumentUpdateListener, documentSnapShot)
            }.addOnFailureListener { e ->
                notifyDeviceDocumentFailed(deviceDocumentUpdateListener, e)
            }

        } catch (exception: java.lang.Exception) {
            ZDNALog.e(logTag, JsonKeyDecoder.decodeD("", (RoomKeyProvider.key() xor 0x40D4).toShort()) + exception.message)
        }
        ZDNALog.i(logTag, StringKeyDecoder.decode("", (RoomKeyProvider.key() xor 0x39FC).toShort(), (RoomKeyProvider.key() xor 0x4FF6).toShort()))
    }
}
