/*
 * Keeps one process-wide Firestore client for the app and runs its device, deployment and
 * installed-app reads, writes, deletes and snapshot listeners, reporting each outcome to a
 * listener the caller passes in. createFirebase must run before anything else: it initializes the
 * FirebaseApp once, assigns the lateinit firestore property and starts authentication, and every
 * other operation dereferences firestore. Each operation builds a document or collection path from
 * literal segments decoded at runtime, a value read through SharedPreferenceHandler and device
 * identifiers from DeviceUtils, then starts an asynchronous Firestore task. Results arrive later
 * on Task or snapshot callbacks, which the companion and private helpers turn into
 * onSuccessListener, onFailureListener, onComplete or per-change listener calls. Because those
 * callbacks fire after the method returns, each method's closing log line is written before its
 * outcome is known.
 */
package com.zebra.zebradna.app.features.communication

import android.content.Context
import app.core.CharCodec
import codec.CodePointReader as CodecCodePointReader
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import codec.KeyTable as CodecKeyTable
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
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.zebra.zebradna.app.features.communication.listeners.FirestoreUpdateListener
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import decoder.BaseSeed as DecoderBaseSeed
import decoder.CodePointReader as DecoderCodePointReader
import decoder.KeyTable as DecoderKeyTable
import decoder.LabelDecoder
import decoder.MaskSeed as DecoderMaskSeed
import decoder.MessageDecoder as DecoderMessageDecoder
import decoder.MixSeed as DecoderMixSeed
import decoder.OffsetSeed as DecoderOffsetSeed
import decoder.PairDecoder
import decoder.SaltSeed as DecoderSaltSeed
import decoder.ShiftSeed as DecoderShiftSeed
import decoder.StepSeed
import decoder.TextDecoder as DecoderTextDecoder
import codec.CharDecoder
import codec.NonceSource as CodecNonceSource
import codec.OffsetSource as CodecOffsetSource
import codec.PadSource as CodecPadSource
import codec.SaltSource as CodecSaltSource
import codec.SeedSource
import codec.ShiftSource as CodecShiftSource
import codec.StringDecoder as CodecStringDecoder
import codec.SymbolDecoder
import codec.TextDecoder as CodecTextDecoder
import com.zebra.zebradna.app.features.communication.listeners.AssignedDevicesCompleteListener
import java.util.HashMap
import codec.BaseSeed as CodecBaseSeed
import codec.KeySeed
import codec.LiteralDecoder as CodecLiteralDecoder
import codec.MaskSeed as CodecMaskSeed
import codec.MessageDecoder as CodecMessageDecoder
import codec.MixSeed as CodecMixSeed
import codec.OffsetSeed as CodecOffsetSeed
import codec.PadSeed
import codec.SaltSeed as CodecSaltSeed
import codec.ShiftSeed as CodecShiftSeed
import com.google.firebase.firestore.CollectionReference
import com.zebra.zebradna.app.features.communication.listeners.DeploymentConfigCompleteListener
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.domain.model.AppInfoModel
import app.core.ClientKeyProvider
import app.core.IntKeySource
import core.KeyTable as CoreKeyTable
import core.CodePointReader as CoreCodePointReader
import app.core.SeedKeyA
import core.StringKeyDecoder
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.zebra.zebradna.app.features.communication.listeners.DeviceDocumentUpdateListener
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestoreException
import com.zebra.zebradna.app.features.communication.listeners.DocumentUpdateListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.SetOptions
import com.zebra.zebradna.domain.model.InstalledAppInfo
import decoding.CodePointReader as DecodingCodePointReader
import decoding.LiteralDecoder as DecodingLiteralDecoder
import decoding.MaskSource
import decoding.NonceSource as DecodingNonceSource
import decoding.OffsetSource as DecodingOffsetSource
import decoding.PadSource as DecodingPadSource
import decoding.SaltSource as DecodingSaltSource
import decoding.ShiftSource as DecodingShiftSource
import decoding.StringDecoder as DecodingStringDecoder
import decoding.TextDecoder as DecodingTextDecoder
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.Transaction
import codec.MaskProvider
import codec.OffsetProvider
import codec.SaltProvider
import codec.SeedProvider
import codec.ShiftProvider
import codec.StringUnscrambler
import kotlin.jvm.internal.Ref
import app.core.BTl
import app.core.FB
import app.core.MTl
import app.core.QTl
import app.core.STl
import app.core.CodePointReader
import app.core.fq
import app.core.iJ
import app.core.zOg

/**
 * Implementation of the IFirebaseDataManager interface.
 * This class abstracts the Firebase functionalities for other parts of the application.
 */
class FirebaseDataManager private constructor(context: Context) : IFirebaseDataManager {

    /**
     * Set by createFirebase on its first successful pass. While it is non-null, later calls skip
     * FirebaseApp.initializeApp, which would otherwise throw because the default app is already
     * registered.
     */
    @JvmField
    var firebaseApp: FirebaseApp? = null
    /**
     * Assigned only in createFirebase. Every Firestore operation below reads it, so calling one
     * before createFirebase throws UninitializedPropertyAccessException; most methods catch that
     * in their try block and only log it.
     */
    lateinit var firestore: FirebaseFirestore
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

        /**
         * Computed once in the companion initializer. Each key argument is a provider seed XORed
         * with a constant and then cut to 16 bits by toShort(); for example a seed of 0x12345 XOR
         * 0x20A1 gives 0x103E4, which toShort() turns into 0x03E4.
         */
        @JvmField
        val EMPTY_KEY = DimensionTextDecoder.decodeKey("", (ConfigKeyProvider.seed() xor 0x000020a1.toInt()).toShort(), (ConfigKeyProvider.seed() xor 0x00000784.toInt()).toShort())


        /**
         * Same pattern as the constant above: one decoder call with two 16-bit keys derived from
         * ConfigKeyProvider.seed(), evaluated when the companion object is initialized.
         */
        @JvmField
        val APP_INFO_COLLECTION = DimensionTextDecoder.decodeName("", (ConfigKeyProvider.seed() xor 0x00004864.toInt()).toShort(), (ConfigKeyProvider.seed() xor 0x000042f9.toInt()).toShort())


        /**
         * Both keys come from KeyOffsetSource.seed() XORed with different constants, so changing
         * that seed changes this value and every other constant derived from the same source.
         */
        @JvmField
        val DEVICE_COLLECTION = DimensionTextDecoder.decodeLabel("", (KeyOffsetSource.seed() xor 0x00000a73.toInt()).toShort(), (KeyOffsetSource.seed() xor 0x00006077.toInt()).toShort())



        /**
         * The XOR constants are written as negative-looking 32-bit literals, but toShort() keeps
         * only the low 16 bits, so only their low halves affect the key.
         */
        @JvmField
        val DEVICE_ID_FIELD = JsonKeyDecoderAlt.decodeField("", (SeedKeyE.seed() xor 0xffff8393.toInt()).toShort(), (SeedKeyE.seed() xor 0xffffccfa.toInt()).toShort())


        /**
         * Rebuilds the value one code point at a time. The position i selects a table entry
         * cyclically and also shifts the key: with a table of 4 entries, position 5 uses entry 1,
         * and the amount subtracted is that entry XOR (key + 5).
         */
        @JvmField
        val DEVICE_MODEL_FIELD = run { var i = 0
        val key = ((RoomKeyProvider.seed() xor 0x0000045f.toInt()).toShort())
        // The array gets one slot per UTF-16 unit of the input, and String(codes, 0, i) keeps only
        // the i slots the loop actually filled.
        val codes = IntArray("".length)
        val reader = CodecCodePointReader("")
        while (reader.hasNextCodePoint()) {
            val point = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(point)
            val value = codec.toValue(point)
            codes[i] = codec.fromValue(value - (CodecKeyTable.TABLE[i % CodecKeyTable.TABLE.size].toInt() xor (key + i)))
            i++
        }
        String(codes, 0, i) }


        /**
         * Used as the tag for every ZDNALog call in this file. Each position subtracts (key + i)
         * and then mask; with key 3 and mask 2, the value at position 1 drops by 4 and then by 2,
         * so 100 becomes 94.
         */
        @JvmField
        val logTag = run { var i = 0
        val key = ((DisplayKeyProvider.seed() xor 0x00006f2c.toInt()).toShort())
        val mask = ((DisplayKeyProvider.seed() xor 0x000071b4.toInt()).toShort())
        val codes = IntArray("".length)
        val reader = CodecCodePointReader("")
        while (reader.hasNextCodePoint()) {
            val point = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(point)
            val value = codec.toValue(point)
            codes[i] = codec.fromValue(value - (key + i) - mask)
            i++
        }
        String(codes, 0, i) }


        /**
         * A const val, so Kotlin callers get the value inlined at compile time; changing it
         * requires those callers to be recompiled.
         */
        const val DEPLOYMENT_COLLECTION: String = ""



        /**
         * Returns the singleton instance of DataManager
         */
        fun getInstance(appContext: Context): FirebaseDataManager {
            // Double-checked locking. The unlocked read returns quickly once the instance exists,
            // and the second check inside synchronized stops two racing threads from each building
            // one. After the first call, the context passed in is ignored.
            return instance ?: synchronized(this) {
                instance ?: FirebaseDataManager(appContext.applicationContext).also { instance = it }
            }
        }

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
                // Queues one delete for every document the query returned. The deletes are applied
                // together when the batch commits, or not at all if the commit fails.
                for (doc in appInfoDocumentsSnapShot.documents) {
                    // Each delete targets the document's own reference, so the path does not need
                    // to be rebuilt here.
                    deleteBatch.delete(doc.reference)
                }
            }
            // Commit the delete batch
            deleteBatch.commit()
                .addOnSuccessListener {
                    // commit() runs even when nothing was queued, so the model's listener always
                    // gets exactly one success or failure callback from this batch.
                    onDeleteSuccess(appInfoModel, it)
                }
                .addOnFailureListener { exception ->
                    onDeleteFailure(appInfoModel, exception)
                }
        }

        /**
         * Delete-path success: the write result carries nothing useful, so the model's listener
         * receives null.
         */
        @JvmStatic
        fun onDeleteSuccess(appInfoModel: AppInfoModel, result: Void?) {
            appInfoModel.createOrDeleteAppInfoListener.onSuccessListener(null)
        }

        /**
         * Delete-path failure: only the exception message is forwarded, and it may be null.
         */
        @JvmStatic
        fun onDeleteFailure(appInfoModel: AppInfoModel, exception: Exception) {
            appInfoModel.createOrDeleteAppInfoListener.onFailureListener(exception.message)
        }

        /**
         * Used when the read that lists the documents fails, before any batch is built.
         */
        @JvmStatic
        fun onDeleteAppInfoError(appInfoModel: AppInfoModel, exception: Exception) {
            appInfoModel.createOrDeleteAppInfoListener.onFailureListener(exception.message)
        }

        /**
         * Create-path success for createInstalledAppInfoDoc; it reports through the same listener
         * field as the delete path.
         */
        @JvmStatic
        fun onCreateSuccess(appInfoModel: AppInfoModel, result: Void?) {
            appInfoModel.createOrDeleteAppInfoListener.onSuccessListener(null)
        }

        /**
         * Create-path failure; the caller cannot tell from this callback whether the create or the
         * delete path failed.
         */
        @JvmStatic
        fun onCreateFailure(appInfoModel: AppInfoModel, exception: Exception) {
            appInfoModel.createOrDeleteAppInfoListener.onFailureListener(exception.message)
        }

        /**
         * Hands the listener the snapshot's field map, which Firestore returns as null when the
         * document does not exist.
         */
        @JvmStatic
        fun notifyDeviceDocumentLoaded(
            listener: DeviceDocumentUpdateListener,
            documentSnapshot: DocumentSnapshot
        ) {
            // The try only wraps the listener's own handler: an exception thrown inside
            // onSuccessListener is logged here instead of escaping into the Task callback, and the
            // listener's failure callback is not called.
            try {
                listener.onSuccessListener(documentSnapshot.data)
            } catch (exception: Exception) {
                ZDNALog.e(logTag, JsonKeyDecoderAlt.decodeC("", (ConfigKeyProvider.key() xor 0x753F).toShort(), (ConfigKeyProvider.key() xor 0x33FC).toShort()) + exception.message)
            }
        }

        /**
         * Forwards only the message of a failed document read; the message may be null.
         */
        @JvmStatic
        fun notifyDeviceDocumentFailed(listener: DeviceDocumentUpdateListener, exception: Exception) {
            listener.onFailureListener(exception.message)
        }


        /**
         * Snapshot callback for the device listener. An error ends the call after logging, and a
         * null snapshot without an error sends nothing. On the first callback Firestore reports
         * every document that already matches as ADDED, so the listener also sees existing
         * documents.
         */
        fun dispatchDeviceChanges(
            listener: DocumentUpdateListener,
            snapshots: QuerySnapshot?,
            e: FirebaseFirestoreException?
        ) {
            // When Firestore reports an error the listener has been stopped, so no later snapshots
            // arrive on this registration.
            if (e != null) {
                ZDNALog.e(logTag, "${e.message}")
                return
            }

            if (snapshots != null) {
                // Changes are forwarded in the order Firestore lists them within this snapshot,
                // one listener call per change.
                for (dc in snapshots.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> listener.onDocumentAdded(dc)
                        DocumentChange.Type.MODIFIED -> listener.onDocumentModified(dc)
                        DocumentChange.Type.REMOVED -> listener.onDocumentRemoved(dc)
                    }
                }
            }
        }

        /**
         * Snapshot callback for the deployment listener. Unlike dispatchDeviceChanges it logs the
         * whole exception rather than only its message.
         */
        fun dispatchDeploymentChanges(
            listener: DocumentUpdateListener,
            snapshots: QuerySnapshot?,
            e: FirebaseFirestoreException?
        ) {
            if (e != null) {
                ZDNALog.e(logTag, "$e")
                return
            }

            // Firestore supplies a non-null snapshot whenever the error is null, which the
            // non-null assertion relies on.
            for (dc in snapshots!!.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> listener.onDocumentAdded(dc)
                    DocumentChange.Type.MODIFIED -> listener.onDocumentModified(dc)
                    DocumentChange.Type.REMOVED -> listener.onDocumentRemoved(dc)
                }
            }
        }


        // Rebuilds an obfuscated literal code point by code point, shifting each value.
        private inline fun decodeLoop(encoded: String, shift: (index: Int, value: Int) -> Int): String {
            // The inline function adds no allocation for the lambda. The shift lambda receives the
            // position and the numeric value of each code point and returns the new value; each
            // caller below supplies its own arithmetic.
            val codePoints = IntArray(encoded.length)
            val reader = DecodingCodePointReader(encoded)
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.encode(shift(index, codec.decode(codePoint)))
                index++
            }
            return String(codePoints, 0, index)
        }

        /**
         * Each position adds (index * step) XOR key to the value; with step 2 and key 5, position
         * 3 adds 6 XOR 5, which is 3.
         */
        private fun installedAppUpdateStartMessage(): String {
            val key = (DecodingOffsetSource.seed() xor 0x61e8).toShort().toInt()
            val step = (DecodingOffsetSource.seed() xor 0x854).toShort().toInt()
            return decodeLoop("") { index, value -> ((index * step) xor key) + value }
        }

        /**
         * Its result is logged together with the collection path in updateInstalledAppInfo.
         */
        private fun installedAppCollectionMessage(): String =
            DecodingStringDecoder.decode(
                "",
                (DecodingSaltSource.seed() xor 0x5e94).toShort(),
                (DecodingSaltSource.seed() xor 0x2a99).toShort()
            )

        /**
         * This helper and the five below it produce the field names of the map written in
         * updateInstalledAppInfo. They are decoded again on every call, and changing any of their
         * key constants renames the stored fields.
         */
        private fun packageNameField(): String =
            DecodingTextDecoder.unshift("", (DecodingOffsetSource.seed() xor 0x7cfe).toShort())

        private fun appNameField(): String =
            DecodingTextDecoder.unscramble(
                "",
                (DecodingNonceSource.seed() xor 0x22bd).toShort(),
                (DecodingNonceSource.seed() xor 0x2772).toShort()
            )

        private fun appDescriptionField(): String =
            DecodingStringDecoder.unscramble(
                "",
                (DecodingOffsetSource.seed() xor 0x485e).toShort(),
                (DecodingOffsetSource.seed() xor 0x6099).toShort()
            )

        /**
         * Adds three times the key plus the position; with key 2 the value at position 1 grows by
         * 7.
         */
        private fun appVersionField(): String {
            val key = (MaskSource.seed() xor 0x6cae).toShort().toInt()
            return decodeLoop("") { index, value -> key + key + key + index + value }
        }

        private fun firstTimeField(): String =
            DecodingStringDecoder.unshift("", (DecodingOffsetSource.seed() xor 0x29af).toShort())

        /**
         * Subtracts three times the key plus the position, the same amount appVersionField adds.
         */
        private fun secondTimeField(): String {
            val key = (DecodingSaltSource.seed() xor 0x5459).toShort().toInt()
            return decodeLoop("") { index, value -> value - (key + key + key + index) }
        }

        /**
         * Adds the key and the position, then subtracts the offset; with key 10 and offset 4, the
         * value at position 2 grows by 8.
         */
        private fun installedAppUpdateErrorMessage(): String {
            val key = (MaskSource.seed() xor 0x4bda).toShort().toInt()
            val offset = (MaskSource.seed() xor 0x1a08).toShort().toInt()
            return decodeLoop("") { index, value -> key + index + value - offset }
        }

        /**
         * Its result is the closing log line of updateInstalledAppInfo, written before the
         * Firestore write completes.
         */
        private fun installedAppUpdateEndMessage(): String =
            DecodingTextDecoder.decode("", (DecodingShiftSource.seed() xor 0xffffe2ef.toInt()).toShort())

        private fun deviceCountStartMessage(): String =
            DecodingTextDecoder.unshift("", (DecodingOffsetSource.seed() xor 0x3225).toShort())

        /**
         * Its result is the field that updateDeviceUsedCount filters on with whereEqualTo, so it
         * must match the field name stored in the device-name documents.
         */
        private fun deviceNameField(): String {
            val key = (DecodingPadSource.seed() xor 0x7b77).toShort().toInt()
            return decodeLoop("") { index, value -> key + key + key + index + value }
        }

        /**
         * Its result is logged together with the device name just before the count query runs.
         */
        private fun deviceCountQueryMessage(): String =
            DecodingLiteralDecoder.decode(
                "",
                (DecodingSaltSource.seed() xor 0xa48).toShort(),
                (DecodingSaltSource.seed() xor 0x5569).toShort()
            )

        private fun deviceCountErrorMessage(): String {
            val key = (MaskSource.seed() xor 0x4a3a).toShort().toInt()
            return decodeLoop("") { index, value -> value - (key + key + key + index) }
        }

        /**
         * Its result is logged as soon as the query has been started, not after the count has been
         * updated.
         */
        private fun deviceCountEndMessage(): String {
            val key = (DecodingOffsetSource.seed() xor 0x6024).toShort().toInt()
            val offset = (DecodingOffsetSource.seed() xor 0x3c38).toShort().toInt()
            return decodeLoop("") { index, value -> key + index + value - offset }
        }
        /**
         * A const val, so it is inlined wherever it is referenced.
         */
        const val EMPTY_STRING = ""

        /**
         * Runs on the success callback of the count query in updateDeviceUsedCount. It logs a
         * message, takes the id of the first returned document and increments that document's
         * counter inside a transaction, then reports the text left in mid to the listener.
         */
        private fun incrementDocumentCounter(
            dataManager: FirebaseDataManager,
            documentId: String,
            listener: FirebaseListener<String>,
            task: QuerySnapshot
        ) {
            // Each position adds table[n mod size] XOR (seed + seed + n * step) to the value; with
            // seed 3, step 2 and a table entry of 5 at position 1, it adds 5 XOR 8, which is 13.
            val seed = (SaltProvider.key() xor 0x7606).toShort()
            val step = (SaltProvider.key() xor 0x2d12).toShort()
            val codes = IntArray("".length)
            val reader = CodecCodePointReader("")
            var n = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                val decoded = codec.decode(codePoint)
                val table = CodecKeyTable.values
                codes[n] = codec.encode((table[n % table.size].toInt() xor (seed + seed + n * step)) + decoded)
                n++
            }
            ZDNALog.i(logTag, String(codes, 0, n))
            // A mutable box shared by the transaction lambda and the success callback.
            // runTransaction's result here is Unit, so the text reaches onTransactionSuccess only
            // through this box.
            val mid = Ref.ObjectRef<String>()
            mid.element = ""
            // The query is limited to one result, so the first document is the only candidate; the
            // safe calls leave documentIdRef null when no id is available.
            val documentIdRef =
                task.documents[0]?.reference?.id
            // Firestore may run the transaction function more than once when the document changes
            // concurrently, so mid is rewritten on each attempt and only the last attempt's value
            // reaches the listener.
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
            // Logged on every attempt of the transaction, including retries.
            ZDNALog.i(
                logTag,
                CodecStringDecoder.decodeShifted("", (OffsetProvider.key() xor 0x7ec9).toShort()) +
                    mid.element +
                    CodecStringDecoder.decodeMixed(
                        "",
                        (OffsetProvider.key() xor 0x7f00).toShort(),
                        (OffsetProvider.key() xor 0x4253).toShort()
                    ) +
                    documentIdRef
            )
            // With a null id no read or write happens, the transaction commits with nothing in it,
            // and the listener receives mid's initial value.
            if (documentIdRef != null) {
                // Built from the same collection that updateDeviceUsedCount queried, so it
                // addresses exactly the document that query returned.
                val reference: DocumentReference = dataManager.firestore
                    .collection(DeviceUtils.getDeviceNameDocumentPath(dataManager.context))
                    .document(documentIdRef)
                // Firestore requires every read in a transaction to happen before its first write,
                // which is why the get comes before the update below.
                val snapshot: DocumentSnapshot = transaction.get(reference)

                // Each position subtracts three times the key plus the position, the same
                // arithmetic as secondTimeField in the companion.
                val fieldKey = (MaskProvider.key() xor 0x3d76).toShort()
                val fieldCodes = IntArray("".length)
                val fieldReader = CodecCodePointReader("")
                var fieldLength = 0
                while (fieldReader.hasNext()) {
                    val codePoint = fieldReader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    fieldCodes[fieldLength] = codec.encode(codec.decode(codePoint) - (fieldKey + fieldKey + fieldKey + fieldLength))
                    fieldLength++
                }
                val fieldName = String(fieldCodes, 0, fieldLength)

                // getDouble accepts a stored integer or floating-point number, toInt() drops any
                // fraction, and one is added: a stored 4 becomes 5.
                val count = snapshot.getDouble(fieldName)!!.toInt() + 1
                // The new count is written as an integer in the same transaction that read the old
                // one, so if a concurrent change is detected the whole read and write is retried.
                transaction.update(reference, fieldName, count)
                // Uses documentId, which is the device name given to updateDeviceUsedCount rather
                // than the Firestore document id, followed by the new count.
                mid.element = documentId + "" + count

                // Each position adds the seed and the position and then subtracts the offset; the
                // result prefixes the log line that shows the new text.
                val seed = (SeedProvider.key() xor 0x7bac).toShort()
                val offset = (SeedProvider.key() xor 0x4a4f).toShort()
                val prefixCodes = IntArray("".length)
                val prefixReader = CodecCodePointReader("")
                var prefixLength = 0
                while (prefixReader.hasNext()) {
                    val codePoint = prefixReader.next()
                    val codec = CharCodec.forCodePoint(codePoint)
                    prefixCodes[prefixLength] = codec.encode(seed + prefixLength + codec.decode(codePoint) - offset)
                    prefixLength++
                }
                val prefix = String(prefixCodes, 0, prefixLength)
                ZDNALog.i(logTag, prefix + mid.element)
            }
        }

        /**
         * The Unit result of the transaction is ignored; the value reported is whatever the last
         * attempt stored in mid.
         */
        private fun onTransactionSuccess(
            listener: FirebaseListener<String>,
            mid: Ref.ObjectRef<String>,
            it: Unit
        ) {
            listener.onSuccessListener(mid.element)
        }

        /**
         * Only the exception message is forwarded to the listener; it may be null.
         */
        private fun notifyTransactionFailure(listener: FirebaseListener<String>, it: Exception) {
            listener.onFailureListener(it.message)
        }

        /**
         * Used when the count query itself fails. It writes an error log whose prefix is built
         * with the same table-and-seed arithmetic as incrementDocumentCounter's message.
         */
        private fun logError(e: Exception) {
            val seed = (SeedProvider.key() xor 0x63c4).toShort()
            val step = (SeedProvider.key() xor 0x61b9).toShort()
            val codes = IntArray("".length)
            val reader = CodecCodePointReader("")
            var n = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                val decoded = codec.decode(codePoint)
                val table = CodecKeyTable.values
                codes[n] = codec.encode((table[n % table.size].toInt() xor (seed + seed + n * step)) + decoded)
                n++
            }
            val prefix = String(codes, 0, n)
            ZDNALog.e(
                logTag,
                prefix + e.message
            )
        }

        /**
         * Passes only the failure message, which may be null.
         */
        private fun notifyFailure(listener: FirebaseListener<Any>, e: Exception) {
            listener.onFailureListener(e.message)
        }

        /**
         * Hands over the whole Task whether it succeeded or failed, so the listener checks the
         * result itself; deploymentId is passed back so the listener can tell which request
         * completed.
         */
        private fun notifyAssignedDevicesComplete(
            listener: AssignedDevicesCompleteListener,
            deploymentId: String,
            task: Task<DocumentSnapshot>
        ) {
            listener.onComplete(task, deploymentId)
        }

        /**
         * A set() write produces no result, so the listener receives null.
         */
        private fun notifySuccess(
            listener: FirebaseListener<Any>,
            aVoid: Void?
        ) {
            listener.onSuccessListener(null)
        }


    }

    /**
     * The order matters: the app and Firestore client must exist before the auth handler is
     * created, and the auth state listener is added before doAuth so the sign-in change it causes
     * is observed. Any exception is logged and leaves later steps undone, so firestore may stay
     * uninitialized.
     */
    fun createFirebase(
        apiKey: String,
        projectId: String,
        appId: String,
        firebaseUrl: String,
        firebaseAuthCallback: FirebaseAuthCallback
    ) {
        ZDNALog.i(logTag, JsonKeyDecoderAlt.decodeMessage("", (KeyOffsetSource.seed() xor 0x00006ab2.toInt()).toShort(), (KeyOffsetSource.seed() xor 0x000056ed.toInt()).toShort()))
        try {
            // A second call reuses the app created earlier and only refreshes firestore and the
            // auth handler.
            if (firebaseApp == null) {
                val builder = FirebaseOptions.Builder()
                val options = builder.setApplicationId(appId)
                    .setProjectId(projectId)
                    .setApiKey(apiKey)
                    .setDatabaseUrl(firebaseUrl)
                    .build()
                // initializeApp with only options registers the default app, which is the one
                // FirebaseFirestore.getInstance() resolves below.
                firebaseApp =
                    FirebaseApp.initializeApp(AppConfigurationUtilityService.applicationContext(), options)

            }

            firestore = FirebaseFirestore.getInstance()

            // Uses the application context from AppConfigurationUtilityService, not the context
            // stored in this instance.
            authHandler = FirebaseAuthHandler.getInstance(
                AppConfigurationUtilityService.applicationContext(),
                firebaseAuthCallback
            )
            // Registering for auth state changes first lets the callback see the result of the
            // sign-in started by the next line.
            authHandler!!.addAuthStateListener()
            authHandler!!.doAuth()
        } catch (e: Exception) {
            ZDNALog.e(
                logTag, EventTextDecoder.decode("", (KeyOffsetSource.seed() xor 0x0000639b.toInt()).toShort()) + e.message

            )
        }
        // Each position subtracts the key plus the position; with key 4, the value at position 2
        // drops by 6. The log line runs whether or not initialization succeeded.
        ZDNALog.i(logTag, run { var i = 0
        val key = ((SeedKeyE.seed() xor 0xffffd36c.toInt()).toShort())
        val codes = IntArray("".length)
        val reader = CodecCodePointReader("")
        while (reader.hasNextCodePoint()) {
            val point = reader.nextCodePoint()
            val codec = CharCodec.forCodePoint(point)
            val value = codec.toValue(point)
            codes[i] = codec.fromValue(value - (key + i))
            i++
        }
        String(codes, 0, i) })


    }

    /**
     * Does nothing before createFirebase has created the auth handler. Any exception thrown during
     * sign-out is logged with a decoded prefix and not rethrown.
     */
    fun doFirebaseSignout() {
        try {
            authHandler?.doFirebaseSignOut()
        } catch (e: Exception) {
            ZDNALog.e(logTag,
        run { var i = 0
        // Each position adds twice the key plus the position; with key 5, the value at position 1
        // grows by 11.
        val key = ((DisplayKeyProvider.seed() xor 0x00002bf5.toInt()).toShort())
        val codes = IntArray("".length)
        val reader = CodecCodePointReader("")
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

    /**
     * Builds the path of this device's document for one deployment, fills a map with a timestamp,
     * the step's status and message and a counter change, and writes it only if the document
     * exists. When it is missing, the method only logs and the listener is not called.
     */
    override fun updateStepDeploymentStatusAndMessage(
        deploymentName: String?,
        stepIndex: String,
        stepDeploymentStatus: String,
        message: String,
        abortOnFailure: Boolean,
        isStepDecrementRequired: Boolean,
        listener: FirestoreUpdateListener
    ) {
        // Each position adds twice the key plus the position; the result is the first part of both
        // per-step field names built below.
        val stepKeyPrefix = run {
            val key = (DecoderBaseSeed.seed() xor 0xffffaba0.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = DecoderCodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val code = reader.next()
                val codec = CharCodec.of(code)
                codes[length] = codec.fromValue(key + key + length + codec.toValue(code))
                length++
            }
            String(codes, 0, length)
        }
        val deploymentLogPrefix = DecoderTextDecoder.decode("", (DecoderBaseSeed.seed() xor 0xffffddb6.toInt()).toShort())
        val documentPathPrefix = LabelDecoder.decode("", (DecoderShiftSeed.seed() xor 0x7259).toShort())
        // Each position subtracts (length * second) XOR first; with second 3 and first 1, position
        // 2 subtracts 6 XOR 1, which is 7.
        ZDNALog.i(logTag, run {
            val first = (StepSeed.seed() xor 0x6867).toShort()
            val second = (StepSeed.seed() xor 0x1f4f).toShort()
            val codes = IntArray("".length)
            val reader = DecoderCodePointReader("")
            var length = 0
            while (reader.hasNext()) {
                val code = reader.next()
                val codec = CharCodec.of(code)
                codes[length] = codec.fromValue(codec.toValue(code) - ((length * second) xor first.toInt()))
                length++
            }
            String(codes, 0, length)
        })
        // DocumentReference.update treats each key of this map as a dot-separated field path, so a
        // dot inside a decoded prefix or suffix would write into a nested map instead of a
        // top-level field.
        val map: MutableMap<String, Any> = HashMap()
        try {
            // Each position adds both keys and the position; the result names the
            // shared-preference entry whose stored value becomes the second path segment.
            val preferenceKey = run {
                val first = (StepSeed.seed() xor 0x5845).toShort()
                val second = (StepSeed.seed() xor 0x6c38).toShort()
                val codes = IntArray("".length)
                val reader = DecoderCodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    codes[length] = codec.fromValue(first + length + codec.toValue(code) + second)
                    length++
                }
                String(codes, 0, length)
            }
            // Subtracts table[length mod size] XOR (key + length) from each position, the same
            // table-based arithmetic as DEVICE_MODEL_FIELD.
            val deploymentSegment = run {
                val key = (DecoderMaskSeed.seed() xor 0x53c3).toShort()
                val codes = IntArray("".length)
                val reader = DecoderCodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    val table = DecoderKeyTable.TABLE
                    codes[length] = codec.fromValue(
                        codec.toValue(code) - (table[length % table.size].toInt() xor (key + length))
                    )
                    length++
                }
                String(codes, 0, length)
            }
            // The path segment placed between the deployment name and the device identifier.
            val deviceSegment = DecoderTextDecoder.decodePair(
                "",
                (DecoderBaseSeed.seed() xor 0xffffe9f8.toInt()).toShort(),
                (DecoderBaseSeed.seed() xor 0xffffe3b1.toInt()).toShort()
            )
            // Document path: prefix, stored preference value, deployment name and the device UDI
            val documentPath = StringBuilder(documentPathPrefix)
                .append(SharedPreferenceHandler.getString(context, preferenceKey))
                .append(deploymentSegment)
                .append(deploymentName)
                .append(deviceSegment)
                .append(DeviceUtils.getUDI(context))
                .toString()
            // Logged before the read is even started, so it does not mean the deployment document
            // exists.
            ZDNALog.i(logTag, deploymentLogPrefix + deploymentName)
            // The key paired with the timestamp written on every call of this method.
            val timestampField = run {
                val first = (DecoderSaltSeed.seed() xor 0xfffffd8d.toInt()).toShort()
                val second = (DecoderSaltSeed.seed() xor 0xffff89c9.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = DecoderCodePointReader("")
                var length = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    val table = DecoderKeyTable.TABLE
                    codes[length] = codec.fromValue(
                        codec.toValue(code) - (table[length % table.size].toInt() xor (length * second + first))
                    )
                    length++
                }
                String(codes, 0, length)
            }
            // Wall-clock milliseconds from this device, not a server timestamp, so it follows the
            // device's clock setting.
            map[timestampField] = System.currentTimeMillis()
            val statusSuffix = DecoderMessageDecoder.decode("", (StepSeed.seed() xor 0x4f67).toShort())
            // The status key is the step prefix, the step index and a suffix; a stepIndex of 3
            // therefore writes the prefix, then 3, then the status suffix, and each step gets its
            // own pair of fields.
            map[stepKeyPrefix + stepIndex + statusSuffix] = stepDeploymentStatus
            // Each position subtracts twice the key plus the position, which yields the suffix of
            // the per-step message field.
            val messageSuffix = run {
                val key = (DecoderMixSeed.seed() xor 0x677a).toShort()
                val codes = IntArray("".length)
                val reader = DecoderCodePointReader("")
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
            // The counter field the three branches below either reset, decrement or leave
            // untouched.
            val counterField = LabelDecoder.decodeMixed("", (DecoderOffsetSeed.seed() xor 0x5ee7).toShort())
            // Aborting resets the counter; otherwise it is decremented only when requested
            if (!abortOnFailure) {
                // FieldValue.increment(-1L) is applied by the server to whatever value is stored
                // at write time, so concurrent decrements from several callers are not lost; when
                // no decrement is requested the counter field stays out of the map.
                if (isStepDecrementRequired) {
                    // Each position adds first and the position and then subtracts second.
                    ZDNALog.i(logTag, run {
                        val first = (DecoderSaltSeed.seed() xor 0xffffc7a9.toInt()).toShort()
                        val second = (DecoderSaltSeed.seed() xor 0xffffee4e.toInt()).toShort()
                        val codes = IntArray("".length)
                        val reader = DecoderCodePointReader("")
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
                    ZDNALog.i(logTag, LabelDecoder.decodeOffset("", (DecoderShiftSeed.seed() xor 0x3670).toShort()))
                }
            } else {
                // An abort sets the counter to zero outright instead of changing it relative to
                // its current value.
                map[counterField] = 0
            }
            // firestore.document accepts only a path with an even number of segments; anything
            // else throws IllegalArgumentException, which the catch below logs.
            val reference: DocumentReference = firestore.document(documentPath)
            // The existence check and the update are separate requests, so a document deleted in
            // between makes update() fail and reach the failure callback below.
            reference.get().addOnSuccessListener { snapshot ->
                if (snapshot.exists()) {
                    ZDNALog.i(
                        logTag,
                        DecoderTextDecoder.decodeMixed("", (DecoderSaltSeed.seed() xor 0xfffff951.toInt()).toShort()) + deploymentName
                    )
                    // update() writes only the keys in the map and leaves the document's other
                    // fields as they are.
                    reference.update(map).addOnSuccessListener {
                        listener.onSuccessListener()
                    }.addOnFailureListener { e ->
                        ZDNALog.i(
                            logTag,
                            DecoderTextDecoder.decodeOffset("", (DecoderSaltSeed.seed() xor 0xffffd7df.toInt()).toShort()) + e.message
                        )
                        // The failure is logged at info level before the message is forwarded to
                        // the listener.
                        listener.onFailureListener(e.message)
                    }
                } else {
                    // update() on a missing document would fail, so this branch reports the
                    // missing deployment in the log instead.
                    ZDNALog.i(
                        logTag,
                        DecoderMessageDecoder.decodePair(
                            "",
                            (DecoderOffsetSeed.seed() xor 0x6497).toShort(),
                            (DecoderOffsetSeed.seed() xor 0x566f).toShort()
                        ) + deploymentName
                    )
                }
            }
        } catch (e: Exception) {
            // Each position subtracts key XOR length; with key 6, the value at position 3 drops by
            // 5.
            ZDNALog.e(logTag, run {
                val key = (DecoderMixSeed.seed() xor 0x6e3d).toShort()
                val codes = IntArray("".length)
                val reader = DecoderCodePointReader("")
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

        // Logged immediately after the read has been started, before any of the callbacks above
        // have run.
        ZDNALog.i(
            logTag,
            PairDecoder.decodePair("", (DecoderMixSeed.seed() xor 0x1a61).toShort(), (DecoderMixSeed.seed() xor 0x1557).toShort())
        )
    }

    /**
     * Marks several steps at once: for each step id it writes two fields built from the step
     * prefix and that id, then lowers the counter by the number of ids. The write happens only if
     * the deployment document exists.
     */
    override fun updateListOfDeploymentSteps(deploymentName: String, stepIndex: List<String>, listener: FirestoreUpdateListener) {
        val stepPrefix = CodecStringDecoder.decode("", (CodecSaltSource.value() xor 0x6d3f).toShort())
        val deploymentLogPrefix = CodecStringDecoder.unmask("", (SeedSource.value() xor 0xffffbf3c.toInt()).toShort())
        // The path root here is a plain literal, while updateStepDeploymentStatusAndMessage
        // decodes its own path prefix.
        val deploymentsRoot = ""

        ZDNALog.i(logTag, CodecTextDecoder.decode("", (SeedSource.value() xor 0xfffff2b7.toInt()).toShort()))

        val updates:MutableMap<String,Any> = HashMap<String,Any>()

        try {

                // The stored preference value, the deployment name and the device UDI make this a
                // per-device document under the deployment.
                val deploymentPath = deploymentsRoot +
                    SharedPreferenceHandler.getString(context, "") +
                    SymbolDecoder.decode("", (CodecSaltSource.value() xor 0x5ac7).toShort(), (CodecSaltSource.value() xor 0x462e).toShort()) +
                    deploymentName +
                    "" +
                    DeviceUtils.getUDI(context)
            // Logged before the existence check, so it appears even when the document turns out to
            // be missing.
            ZDNALog.i(logTag, deploymentLogPrefix + deploymentName)

            // Add two field updates for every step
            stepIndex.forEach { stepId ->
                updates[stepPrefix + stepId + CharDecoder.decode("", (SeedSource.value() xor 0xffffd6ed.toInt()).toShort(), (SeedSource.value() xor 0xffff88f4.toInt()).toShort())] =
                    CodecTextDecoder.unscramble("", (CodecShiftSource.value() xor 0xa5a).toShort())
                // Both fields of a step are keyed by the step id, so repeated ids write the same
                // two keys again.
                updates[stepPrefix + stepId + ""] =
                    CharDecoder.restore("", (CodecNonceSource.value() xor 0xcb3).toShort(), (CodecNonceSource.value() xor 0x7629).toShort())
            }
                // The decrement counts every list entry, including repeated ids: ["2", "2"] yields
                // two distinct field keys but lowers the counter by 2, and an empty list applies
                // an increment of 0.
                updates[""] = FieldValue.increment(-stepIndex.size.toLong()) // Decrement the counter by the number of steps
            // Update the document
            val documentRef: DocumentReference = firestore.document(deploymentPath)
            // As in updateStepDeploymentStatusAndMessage, the read and the update are separate
            // requests, and a missing document leads only to the log line below.
            documentRef.get().addOnSuccessListener { documentSnapshot ->
                // Check if deployment exists before updating
                if (documentSnapshot.exists()) {
                    ZDNALog.i(logTag, CharDecoder.unmask("", (CodecNonceSource.value() xor 0x1fcb).toShort()) + deploymentName)
                    // Only the mapped fields and the counter change; other fields of the document
                    // keep their values.
                    documentRef.update(updates)
                        .addOnSuccessListener {
                            listener.onSuccessListener()
                        }
                        .addOnFailureListener { e ->
                            ZDNALog.i(logTag, "" + e.message)
                            listener.onFailureListener(e.message)
                        }
                } else {
                    // The listener receives no callback on this branch.
                    ZDNALog.i(logTag, CodecStringDecoder.unscramble("", (CodecOffsetSource.value() xor 0xfffffac4.toInt()).toShort()) + deploymentName)

                }
            }
        } catch (e: Exception) {
            // Catches path errors and an uninitialized firestore before any request has been sent.
            ZDNALog.e(logTag, CodecTextDecoder.unmask("", (CodecShiftSource.value() xor 0x2a19).toShort()) + e.message)

        }
        // Written right after the read is started, not after the update finishes.
        ZDNALog.i(logTag, CodecStringDecoder.decode("", (CodecPadSource.value() xor 0xbb8).toShort()))

    }

    /**
     * Reads this device's document under the given deployment and passes the finished Task to the
     * listener. Success and failure both arrive through addOnCompleteListener, so the listener
     * must check the Task itself.
     */
    override fun getDeploymentAssignedDocument(deploymentId: String, listener: AssignedDevicesCompleteListener) {
        // The path joins literal segments, a value from shared preferences, the deployment id and
        // the device UDI.
        val deploymentPath = "" + SharedPreferenceHandler.getString(context, "") + "" + deploymentId + "" + DeviceUtils.getUDI(context)

        try {
            val documentRef: DocumentReference = firestore.document(deploymentPath)
            documentRef.get()
                .addOnCompleteListener { task -> notifyAssignedDevicesComplete(listener, deploymentId, task) }
        } catch (e: Exception) {
            ZDNALog.e(logTag, CodecStringDecoder.unmask("", (CodecPadSource.value() xor 0x5425).toShort()) + e.message)

        }
    }

    /**
     * Retrieves a Firestore document for a deployment and step
     *
     * @param deploymentId Unique deployment identifier
     * @param stepIndex Step index passed back to the listener
     * @param listener Listener to handle success/failure callbacks
     */
    override fun getDeploymentConfigDocument(deploymentId: String, stepIndex: Int, listener: DeploymentConfigCompleteListener) {
        // Each position adds table[count mod size] XOR (mask + mask + count * step) to the value,
        // the same shape of arithmetic as incrementDocumentCounter's message.
        val pathRoot = run {
            val mask = (CodecMixSeed.value() xor 0x7e61).toShort()
            val step = (CodecMixSeed.value() xor 0x25b7).toShort()
            val codePoints = IntArray("".length)
            val reader = CodecCodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                val index = codec.toIndex(codePoint)
                val table = CodecKeyTable.keys
                codePoints[count] = codec.fromIndex((table[count % table.size].toInt() xor (mask + mask + count * step)) + index)
                count++
            }
            String(codePoints, 0, count)
        }
        // The stored preference value becomes the second path segment, as in the other deployment
        // paths.
        val storedSegment = SharedPreferenceHandler.getString(context, CodecLiteralDecoder.decode("", (CodecMaskSeed.value() xor 0x5b77).toShort()))
        // Each position subtracts (first + count) and adds second; with first 2 and second 5, the
        // value at position 1 grows by 2.
        val collectionSegment = run {
            val first = (CodecShiftSeed.value() xor 0x1608).toShort()
            val second = (CodecShiftSeed.value() xor 0x4a35).toShort()
            val codePoints = IntArray("".length)
            val reader = CodecCodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(codec.toIndex(codePoint) - (first + count) + second)
                count++
            }
            String(codePoints, 0, count)
        }
        // Each position adds (count * step) XOR mask; with step 4 and mask 1, position 2 adds 8
        // XOR 1, which is 9.
        val documentSeparator = run {
            val mask = (KeySeed.value() xor 0xffffdba4.toInt()).toShort()
            val step = (KeySeed.value() xor 0xffffd80a.toInt()).toShort()
            val codePoints = IntArray("".length)
            val reader = CodecCodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(((count * step) xor mask.toInt()) + codec.toIndex(codePoint))
                count++
            }
            String(codePoints, 0, count)
        }
        // deploymentId appears twice: once as a document in the deployment collection and again as
        // the document id after the separator.
        val path = pathRoot + storedSegment + collectionSegment + deploymentId + documentSeparator + deploymentId
        try {
            val documentReference: DocumentReference = firestore.document(path)
            // stepIndex is passed back unchanged so the caller can match this response to the step
            // that asked for it.
            documentReference.get().addOnCompleteListener { task ->
                listener.onComplete(task, deploymentId, stepIndex)
            }
        } catch (e: Exception) {
            ZDNALog.e(logTag, CodecLiteralDecoder.decodeShifted("", (PadSeed.value() xor 0x3462).toShort()) + e.message)
        }
    }

    /**
     * Retrieves all documents from the given collection under this device's app-installed path
     *
     * @param readColName Name of the collection to read
     * @param listener Listener to handle success/failure callbacks
     */
    override fun getAppInstalledInfoDoc(readColName: String, listener: FirebaseListener<Any>) {
        // Reads every document of one named collection under this device's installed-apps path and
        // hands the QuerySnapshot to the listener.
        ZDNALog.i(logTag, CodecStringDecoder.decode("", (CodecSaltSeed.value() xor 0xffffdf62.toInt()).toShort(), (CodecSaltSeed.value() xor 0xffffd129.toInt()).toShort()))
        val pathRoot = CodecLiteralDecoder.decode("", (CodecBaseSeed.value() xor 0x70a2).toShort())
        // The preference key is decoded from two keys that share the CodecBaseSeed source with
        // pathRoot.
        val storedSegment = SharedPreferenceHandler.getString(context, CodecMessageDecoder.decode("", (CodecBaseSeed.value() xor 0x61be).toShort(), (CodecBaseSeed.value() xor 0x5193).toShort()))
        // Each position adds (count * step) XOR mask, the same arithmetic as documentSeparator in
        // getDeploymentConfigDocument.
        val collectionSegment = run {
            val mask = (CodecSaltSeed.value() xor 0xffff9c24.toInt()).toShort()
            val step = (CodecSaltSeed.value() xor 0xffffe5c5.toInt()).toShort()
            val codePoints = IntArray("".length)
            val reader = CodecCodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[count] = codec.fromIndex(((count * step) xor mask.toInt()) + codec.toIndex(codePoint))
                count++
            }
            String(codePoints, 0, count)
        }
        // The device part of the path is the model and serial joined by an underscore; model M1
        // and serial S9 give segment M1_S9, followed by a slash and readColName.
        val path = pathRoot + storedSegment + collectionSegment + DeviceUtils.getModel() + '_' + DeviceUtils.getSerial(context) + '/' + readColName
        try {
            // firestore.collection needs a path with an odd number of segments; otherwise it
            // throws IllegalArgumentException, which the catch below logs.
            val collectionReference: CollectionReference = firestore.collection(path)
            collectionReference.get()
                .addOnSuccessListener { snapshot ->
                    listener.onComplete(snapshot)
                }
                .addOnFailureListener { exception ->
                    listener.onFailureListener(exception.message)
                }
        } catch (e: Exception) {
            // Each position subtracts table[count mod size] XOR (mask + count) before mapping
            // back.
            val errorPrefix = run {
                val mask = (CodecSaltSeed.value() xor 0xffffba43.toInt()).toShort()
                val codePoints = IntArray("".length)
                val reader = CodecCodePointReader("")
                var count = 0
                while (reader.hasNextCodePoint()) {
                    val codePoint = reader.nextCodePoint()
                    val codec = CharCodec.forCodePoint(codePoint)
                    val index = codec.toIndex(codePoint)
                    val table = CodecKeyTable.keys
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
        // Each position adds table[count mod size] XOR (mask + mask + count); the result is logged
        // as the method starts.
        val startMessage = run {
            val mask = (CodecOffsetSeed.value() xor 0x46bd).toShort()
            val codePoints = IntArray("".length)
            val reader = CodecCodePointReader("")
            var count = 0
            while (reader.hasNextCodePoint()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.forCodePoint(codePoint)
                val index = codec.toIndex(codePoint)
                val table = CodecKeyTable.keys
                codePoints[count] = codec.fromIndex((table[count % table.size].toInt() xor (mask + mask + count)) + index)
                count++
            }
            String(codePoints, 0, count)
        }
        ZDNALog.i(logTag, startMessage)
        // The path here has the same layout as in getAppInstalledInfoDoc, but ends with the
        // model's writeCollectionPath instead of a caller-given name.
        val pathRoot = CodecMessageDecoder.decode("", (CodecMaskSeed.value() xor 0xc5c).toShort(), (CodecMaskSeed.value() xor 0x4a2c).toShort())
        // Each position adds (count * step) XOR mask; the result is the shared-preference key for
        // the stored segment.
        val preferenceKey = run {
            val mask = (CodecMaskSeed.value() xor 0x7b4a).toShort()
            val step = (CodecMaskSeed.value() xor 0x4f1b).toShort()
            val codePoints = IntArray("".length)
            val reader = CodecCodePointReader("")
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
        // Each position subtracts (count * step) XOR mask, the reverse of the addition used for
        // the preference key above.
        val collectionSegment = run {
            val mask = (CodecBaseSeed.value() xor 0x7e0).toShort()
            val step = (CodecBaseSeed.value() xor 0xc39).toShort()
            val codePoints = IntArray("".length)
            val reader = CodecCodePointReader("")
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
            // This method only reads the collection; the deletion itself happens in
            // deleteAppInfoDocuments once the read succeeds.
            firestore.collection(path)
                .get()
                .addOnSuccessListener {
                    // Passes this instance so the companion helper can build its batch from the
                    // same firestore client.
                    deleteAppInfoDocuments(this, appInfoModel, it)
                }
                .addOnFailureListener {
                    // A failed read reports through the same model listener as a failed delete.
                    onDeleteAppInfoError(appInfoModel, it)
                }
        } catch (e: Exception) {
            val errorPrefix = run {
                val mask = (CodecBaseSeed.value() xor 0x7e42).toShort()
                val codePoints = IntArray("".length)
                val reader = CodecCodePointReader("")
                var count = 0
                while (reader.hasNextCodePoint()) {
                    val codePoint = reader.nextCodePoint()
                    val codec = CharCodec.forCodePoint(codePoint)
                    val index = codec.toIndex(codePoint)
                    val table = CodecKeyTable.keys
                    codePoints[count] = codec.fromIndex(index - (table[count % table.size].toInt() xor (mask + count)))
                    count++
                }
                String(codePoints, 0, count)
            }
            ZDNALog.e(logTag, errorPrefix + e.message)
        }
        // Logged right after the read is started, before any document has been deleted.
        ZDNALog.i(logTag, CodecLiteralDecoder.decodeMixed("", (PadSeed.value() xor 0x540a).toShort(), (PadSeed.value() xor 0x4621).toShort()))
    }

    /**
     * This method creates the app info documents as per the deviceModel on firebase
     *
     * @param appInfoModel model which contains the app info listing.
     */
    override fun createInstalledAppInfoDoc(appInfoModel: AppInfoModel) {
        // Decode the start message
        val startKey = (ClientKeyProvider.key() xor 0x2AA1).toShort()
        // Each position subtracts (startKey + index) and then startOffset; with startKey 3 and
        // startOffset 2, position 1 drops by 6.
        val startOffset = (ClientKeyProvider.key() xor 0x778C).toShort()
        val startCodes = IntArray("".length)
        val startReader = CoreCodePointReader("")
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
        // The XOR constants carry high bits, but toShort() keeps only their low 16 bits.
        val prefixStep = (SeedKeyE.key() xor 0xFFFFCFA9.toInt()).toShort()
        val prefixCodes = IntArray("".length)
        val prefixReader = CoreCodePointReader("")
        var prefixIndex = 0
        while (prefixReader.hasNext()) {
            val codePoint = prefixReader.next()
            val codec = CharCodec.of(codePoint)
            val value = codec.toCode(codePoint)
            val table = CoreKeyTable.values
            // Subtracts table[index mod size] XOR (index * prefixStep + prefixKey); with
            // prefixStep 2, prefixKey 1 and a table entry of 4 at position 1, it subtracts 4 XOR
            // 3, which is 7.
            prefixCodes[prefixIndex] = codec.fromCode(value - (table[prefixIndex % table.size].toInt() xor (prefixIndex * prefixStep + prefixKey)))
            prefixIndex++
        }
        val pathPrefix = String(prefixCodes, 0, prefixIndex)

        // Decode the shared preference key
        val preferenceKey = (DisplayKeyProvider.key() xor 0x1147).toShort()
        // Each position adds three times the key plus the position; the result names the
        // shared-preference entry used in the path below.
        val preferenceCodes = IntArray("".length)
        val preferenceReader = CoreCodePointReader("")
        var preferenceIndex = 0
        while (preferenceReader.hasNext()) {
            val codePoint = preferenceReader.next()
            val codec = CharCodec.of(codePoint)
            preferenceCodes[preferenceIndex] = codec.fromCode(preferenceKey + preferenceKey + preferenceKey + preferenceIndex + codec.toCode(codePoint))
            preferenceIndex++
        }

        // Same layout as the installed-apps paths of the read and delete methods: prefix, stored
        // value, collection segment, model_serial, slash, then writeCollectionPath.
        val installedAppInfoCollectionPath =
            StringBuilder(pathPrefix).append(SharedPreferenceHandler.getString(context, String(preferenceCodes, 0, preferenceIndex))).append(
                JsonKeyDecoderAlt.decodeB("", (SeedKeyA.key() xor 0x3939).toShort())
            ).append(DeviceUtils.getModel()).append('_').append(DeviceUtils.getSerial(context))
                .append('/').append(appInfoModel.writeCollectionPath).toString()
        try {
            // Every set() is queued in one batch so the documents are written together or not at
            // all.
            val batch = firestore.batch()

            // The let block ends with an if, so it yields Unit rather than null; the elvis log
            // therefore runs only when appInfo itself is null, and an empty list is skipped
            // silently.
            appInfoModel.appInfo?.let { appInfo ->
                if (appInfo.size > 0) {
                    ZDNALog.i(logTag, JsonKeyDecoder.decodeC("", (KeyOffsetSource.key() xor 0x1C73).toShort()))
                    for (app in appInfo) {
                        // Each map's document id comes from one of its own entries, read with a
                        // decoded key. A map without that entry produces the text null as its id,
                        // and set() replaces any document already stored there.
                        batch.set(firestore.document("$installedAppInfoCollectionPath/${app[EventTextDecoder.decodeA("", (IntKeySource.key() xor 0xFFFFC2F4.toInt()).toShort())]}"), app)
                    }
                }
            }
                ?: ZDNALog.i(
                    logTag,
                    EventTextDecoder.decodeB("", (ClientKeyProvider.key() xor 0x7BBF).toShort())
                )

            // Committed even when nothing was queued, so the model's listener still gets one
            // success or failure callback.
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
            // Each position subtracts errorKey plus the position before mapping back.
            val errorCodes = IntArray("".length)
            val errorReader = CoreCodePointReader("")
            var errorIndex = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val codec = CharCodec.of(codePoint)
                errorCodes[errorIndex] = codec.fromCode(codec.toCode(codePoint) - (errorKey + errorIndex))
                errorIndex++
            }
            ZDNALog.e(logTag, String(errorCodes, 0, errorIndex) + exception.message)
        }
        // Logged as soon as the commit has been started, not when it finishes.
        ZDNALog.i(logTag, EventTextDecoder.decodeD("", (DisplayKeyProvider.key() xor 0x814).toShort()))
    }

    /**
     * This method garners the device document from firestore.
     *
     * @param deviceDocumentUpdateListener listener onto which callbacks of fetching document will be called.
     */
    override fun updateDeviceDocument(deviceDocumentUpdateListener: DeviceDocumentUpdateListener) {

        // Reads this device's document at DeviceUtils.getDeviceDocumentPath and sends its field
        // map to the listener; the method writes nothing to Firestore.
        ZDNALog.i(logTag, EventTextDecoder.decodeD("", (KeyOffsetSource.key() xor 0x584E).toShort()))
        try {
            // firestore.document throws for a path with an odd number of segments, which the catch
            // below logs.
            val firebaseDeviceDoc = firestore.document(DeviceUtils.getDeviceDocumentPath(context))
            firebaseDeviceDoc.get().addOnSuccessListener { documentSnapShot ->
                notifyDeviceDocumentLoaded(deviceDocumentUpdateListener, documentSnapShot)
            }.addOnFailureListener { e ->
                notifyDeviceDocumentFailed(deviceDocumentUpdateListener, e)
            }

        } catch (exception: java.lang.Exception) {
            ZDNALog.e(logTag, JsonKeyDecoder.decodeD("", (RoomKeyProvider.key() xor 0x40D4).toShort()) + exception.message)
        }
        // Logged right after the read is started.
        ZDNALog.i(logTag, StringKeyDecoder.decode("", (RoomKeyProvider.key() xor 0x39FC).toShort(), (RoomKeyProvider.key() xor 0x4FF6).toShort()))
    }

    /**
     * Listen for changes in device-related Firestore documents for this device.
     *
     * This listener will notify the provided callback when document changes occur
     * in the devices collection for this specific device (model + serial).
     *
     * @param listener Callback invoked when relevant data changes
     * @return the current ListenerRegistration, left unchanged if registering fails
     */
    override fun listenToDeviceChangeEvent(listener: DocumentUpdateListener): ListenerRegistration? {
        // Starts a snapshot listener for documents in the devices collection that match this
        // device's serial and model. It stays active until someone calls remove() on the returned
        // registration.
        ZDNALog.i(logTag, "")
        try {
            val devicesRef = firestore.collection(DeviceUtils.getDevicesPath(context))
            // Two equality filters on the serial and the model restrict the query to documents for
            // this device.
            listenerRegistration = devicesRef
                .whereEqualTo("", DeviceUtils.getSerial(context)) // Listening only to the current device
                .whereEqualTo("", DeviceUtils.getModel())
                .addSnapshotListener { snapshots, e ->
                    dispatchDeviceChanges(listener, snapshots, e)
                }
        } catch (e: Exception) {
            // On failure the field keeps its previous value, which the return below hands back.
            ZDNALog.e(logTag, "${e.message}")
        }
        ZDNALog.i(logTag, "")
        return listenerRegistration
    }

    /**
     * Listen for new deployments targeted at this device and tenant.
     *
     * Uses a collection group query filtered by device model, serial and tenant ID.
     *
     * @param deviceModelNo  The device model number to match
     * @param deviceSerialNo The device serial number to match
     * @param tenantId       The tenant ID to filter deployments
     * @param listener       Callback invoked when deployment documents change
     */
    override fun listenToNewDeployments(
        deviceModelNo: String,
        deviceSerialNo: String,
        tenantId: String,
        listener: DocumentUpdateListener
    ) {
        // Starts a snapshot listener over every subcollection that shares one id, filtered by a
        // numeric field above zero and equal serial, model and tenant values. The registration is
        // not stored or returned.
        val tenantKey = ""
        val modelKey = ""
        val serialKey = ""

        ZDNALog.i(logTag, "")
        val subCollectionId = ""
        try {
            ZDNALog.i(logTag, "")
            // A collection group query searches every collection with this id at any depth, not
            // only the ones under this device.
            val subColRef = firestore.collectionGroup(subCollectionId)
            // A range filter combined with equality filters usually needs a composite index in
            // Firestore; without one the listener gets an error, which dispatchDeploymentChanges
            // logs.
            subColRef
                .whereGreaterThan("", 0)
                .whereEqualTo(serialKey, deviceSerialNo)
                .whereEqualTo(modelKey, deviceModelNo)
                .whereEqualTo(tenantKey, tenantId)
                .addSnapshotListener { snapshot, e ->
                    dispatchDeploymentChanges(listener, snapshot, e)
                }
        } catch (e: Exception) {
            ZDNALog.e(logTag, "${e.message}")
        }
        ZDNALog.i(logTag, "")
    }


    /**
     * Updates installed application information in Firestore
     *
     * @param appInfo The installed app information to store
     * @param listener Callback interface for operation success/failure
     */
    override fun updateInstalledAppInfo(appInfo: InstalledAppInfo, listener: FirestoreUpdateListener) {
        // Writes one document per package into this device's installed-apps collection and reports
        // the outcome to the listener.
        ZDNALog.i(logTag, installedAppUpdateStartMessage())

        try {
            // Uses the context from AppConfigurationUtilityService rather than this instance's
            // stored context.
            val collection = DeviceUtils.getInstalledAppsDocumentPath(AppConfigurationUtilityService.applicationContext())
            ZDNALog.d(logTag, installedAppCollectionMessage() + collection)

            // One timestamp is stored under both time fields
            val currentTimeMillis = System.currentTimeMillis()
            // The package name is the document id, and SetOptions.merge() updates only the six
            // listed fields, leaving any others in that document as they were.
            firestore.collection(collection)
                .document(appInfo.packageName)
                .set(
                    hashMapOf<String, Any?>(
                        packageNameField() to appInfo.packageName,
                        appNameField() to appInfo.appName,
                        appDescriptionField() to appInfo.appDescription,
                        appVersionField() to appInfo.appVersion,
                        firstTimeField() to currentTimeMillis,
                        secondTimeField() to currentTimeMillis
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
            ZDNALog.e(logTag, installedAppUpdateErrorMessage() + e.message)
        }

        ZDNALog.i(logTag, installedAppUpdateEndMessage())
    }

    /**
     * Updates device usage count in Firestore
     *
     * @param deviceName The device name to update count for
     * @param listener Callback handed on to the count update
     */
    override fun updateDeviceUsedCount(deviceName: String, listener: FirebaseListener<String>) {
        // Finds the first device-name document whose name field equals deviceName, then increments
        // its counter in a transaction through incrementDocumentCounter.
        ZDNALog.i(logTag, deviceCountStartMessage())

        try {
            // limit(1) makes the query return at most one document, which is the one whose counter
            // is incremented.
            firestore.collection(DeviceUtils.getDeviceNameDocumentPath(context))
                .whereEqualTo(deviceNameField(), deviceName)
                .limit(1)
                .also { ZDNALog.i(logTag, deviceCountQueryMessage() + deviceName + ' ') }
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
            ZDNALog.e(logTag, deviceCountErrorMessage() + e.message)
        }
        ZDNALog.i(logTag, deviceCountEndMessage())
    }

    override fun createFirebaseDocument(documentPath: String, documentData: Map<String, Any?>?, listener: FirebaseListener<Any>) {
        // Each position adds table[startLength mod size] XOR (startKey + startKey + startLength)
        // to the value.
        val startKey = (MaskProvider.key() xor 0x18f).toShort()
        val startCodes = IntArray("".length)
        val startReader = CodecCodePointReader("")
        var startLength = 0
        while (startReader.hasNext()) {
            val codePoint = startReader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            val decoded = codec.decode(codePoint)
            val table = CodecKeyTable.values
            startCodes[startLength] = codec.encode((table[startLength % table.size].toInt() xor (startKey + startKey + startLength)) + decoded)
            startLength++
        }
        ZDNALog.i(logTag, String(startCodes, 0, startLength))
        try {
            val documentReference: DocumentReference = firestore.document(documentPath)
            // set() without merge replaces the whole document. A null documentData throws at the
            // non-null assertion and ends in the catch below, without any listener callback.
            val task: Task<Void> = documentReference.set(documentData!!)
            task.addOnSuccessListener { aVoid -> notifySuccess(listener, aVoid) }
                .addOnFailureListener { notifyFailure(listener, it) }
        } catch (e: Exception) {
            ZDNALog.e(
                logTag,
                StringUnscrambler.unscramble(
                    "",
                    (ShiftProvider.key() xor 0xffffedfb.toInt()).toShort(),
                    (ShiftProvider.key() xor 0xffff834f.toInt()).toShort()
                ) + e.message
            )
        }
        // Each position adds endSeed, endOffset and the position; the log line is written right
        // after the write is started.
        val endSeed = (MaskProvider.key() xor 0x3503).toShort()
        val endOffset = (MaskProvider.key() xor 0x35d4).toShort()
        val endCodes = IntArray("".length)
        val endReader = CodecCodePointReader("")
        var endLength = 0
        while (endReader.hasNext()) {
            val codePoint = endReader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            endCodes[endLength] = codec.encode(endSeed + endLength + codec.decode(codePoint) + endOffset)
            endLength++
        }
        ZDNALog.i(
            logTag,
            String(endCodes, 0, endLength)
        )
    }

    /**
     * Updates a document in the Firebase Firestore collection.
     * @param path The path of the document in Firestore.
     * @param data The map of data to update in the document.
     * @param listener The listener to handle the result of the operation.
     */
    override fun updateFirebaseDocument(
        path: String?,
        data: Map<String, Any?>?,
        listener: FirebaseListener<in Any>
    ) {
        ZDNALog.i(logTag, MTl.xg("", (zOg.Ig() xor 0x7b9b).toShort()))
        try {
            // update() changes only the given fields and fails if the document does not exist. A
            // null path or data throws before any request is sent and ends in the catch below.
            firestore.document(path!!).update(data!!)
                .addOnSuccessListener { notifyUpdateSuccess(listener, it) }
                .addOnFailureListener { reportUpdateFailure(listener, it) }
        } catch (e: Exception) {
            // Decodes the error message prefix
            val prefix = run {
                // Each position subtracts key XOR count; with key 6, the value at position 3 drops
                // by 5.
                val key = (FB.Ig() xor 0x1c0b).toShort()
                val decoded = IntArray("".length)
                val reader = CodePointReader("")
                var count = 0
                while (reader.hasNext()) {
                    val code = reader.next()
                    val codec = CharCodec.of(code)
                    decoded[count] = codec.encode(codec.decode(code) - (key.toInt() xor count))
                    count++
                }
                String(decoded, 0, count)
            }
            ZDNALog.e(
                logTag,
                prefix + e.message
            )
        }
    }

    /**
     * Deletes a document from the Firebase Firestore collection.
     * @param path The path of the document in Firestore.
     * @param listener The listener to handle the result of the operation.
     */
    override fun deleteFirebaseDocument(path: String, listener: FirebaseListener<Any>) {
        ZDNALog.i(
            logTag,
            QTl.hg("", (fq.Ig() xor 0x3f9c).toShort())
        )

        try {
            // Firestore's delete() completes successfully even when no document exists at the
            // path.
            firestore.document(path).delete()
                .addOnSuccessListener { notifyDeleteSuccess(listener, it) }
                .addOnFailureListener { reportDeleteFailure(listener, it) }
        } catch (e: Exception) {
            ZDNALog.e(
                logTag,
                BTl.yg("", (fq.Ig() xor 0x662e).toShort()) + e.message
            )
        }

        // Decodes the completion message
        val message = run {
            // Each position adds key XOR count, the same amount the error prefix in
            // updateFirebaseDocument subtracts.
            val key = (zOg.Ig() xor 0x20be).toShort()
            val decoded = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val code = reader.next()
                val codec = CharCodec.of(code)
                decoded[count] = codec.encode((key.toInt() xor count) + codec.decode(code))
                count++
            }
            String(decoded, 0, count)
        }
        ZDNALog.i(
            logTag,
            message
        )
    }

    /**
     * Retrieves a document from the Firebase Firestore collection.
     * @param path The path of the document in Firestore.
     * @param listener The listener to handle the result of the operation.
     */
    override fun getFirebaseDocument(path: String, listener: FirebaseListener<Any>) {
        ZDNALog.i(
            logTag,
            STl.qg("", (zOg.Ig() xor 0x6c92).toShort())
        )

        try {
            // The complete listener runs for both outcomes and reports failure through
            // notifyTaskResult; the failure listener reports failures through reportGetFailure.
            firestore.document(path)
                .get()
                .addOnCompleteListener { notifyTaskResult(listener, it) }
                .addOnFailureListener { reportGetFailure(listener, it) }
        } catch (e: Exception) {
            ZDNALog.e(
                logTag,
                QTl.ig("", (iJ.Ig() xor 0x74cf).toShort(), (iJ.Ig() xor 0x49b7).toShort()) + e.message
            )
        }
    }

    // Private functions to handle listeners and reporting
    private fun notifyUpdateSuccess(listener: FirebaseListener<in Any>, aVoid: Void?) {
        // The update result carries nothing useful, so the listener receives null.
        listener.onSuccessListener(null)
    }

    private fun reportUpdateFailure(listener: FirebaseListener<in Any>, e: Exception) {
        listener.onFailureListener(e.message)
    }

    /**
     * The delete result carries nothing useful, so the listener receives null.
     */
    private fun notifyDeleteSuccess(listener: FirebaseListener<Any>, aVoid: Void?) {
        listener.onSuccessListener(null)
    }

    private fun reportDeleteFailure(listener: FirebaseListener<Any>, e: Exception) {
        listener.onFailureListener(e.message)
    }

    /**
     * On success the listener gets the whole Task and reads the snapshot from it; otherwise it
     * gets the exception message, which may be null.
     */
    private fun notifyTaskResult(listener: FirebaseListener<Any>, task: Task<DocumentSnapshot>) {
        if (task.isSuccessful) {
            listener.onComplete(task)
        } else {
            val e = task.exception
            listener.onFailureListener(e?.message)
        }
    }

    private fun reportGetFailure(listener: FirebaseListener<Any>, e: Exception) {
        listener.onFailureListener(e.message)
    }
}
