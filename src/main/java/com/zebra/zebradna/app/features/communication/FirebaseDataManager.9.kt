package com.zebra.zebradna.app.features.communication

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.ZDNALog
import app.core.BTl
import app.core.FB
import app.core.Lsg
import app.core.MTl
import app.core.QTl
import app.core.STl
import app.core.VD
import app.core.fq
import app.core.iJ
import app.core.zOg

/**
 * Implementation of the IFirebaseDataManager interface.
 * This class abstracts the Firebase functionalities for other parts of the application.
 */
class FirebaseDataManager private constructor(context: Context) : IFirebaseDataManager {

    private var firebaseApp: FirebaseApp? = null
    private lateinit var firestore: FirebaseFirestore
    private var authHandler: FirebaseAuthHandler? = null
    private val context: Context = context

    /**
     * Companion object for FirebaseDataManager.
     * Implements the singleton pattern.
     */
    companion object InstanceProvider {
        @Volatile
        private var theInstance: FirebaseDataManager? = null

        private val logTag = FirebaseDataManager::class.java.simpleName
        const val EMPTY_KEY = ""
        const val APP_INFO_COLLECTION = ""

        /**
         * Gets the singleton instance of FirebaseDataManager.
         */
        fun getInstance(context: Context): FirebaseDataManager {
            return theInstance ?: synchronized(this) {
                theInstance ?: FirebaseDataManager(context.applicationContext).also {
                    theInstance = it
                }
            }
        }
    }

    /**
     * Updates a document in the Firebase Firestore collection.
     * @param path The path of the document in Firestore.
     * @param data The map of data to update in the document.
     * @param listener The listener to handle the result of the operation.
     */
    override fun updateFirebaseDocument(
        path: String,
        data: Map<String, Any>?,
        listener: FirebaseListener<Any>
    ) {
        ZDNALog.i(logTag, MTl.xg("", (zOg.Ig() xor 0x7b9b).toShort()))
        try {
            firestore.document(path).update(data!!)
                .addOnSuccessListener { notifyUpdateSuccess(listener, it) }
                .addOnFailureListener { reportUpdateFailure(listener, it) }
        } catch (e: Exception) {
            // Decodes the error message prefix
            val prefix = run {
                val key = (FB.Ig() xor 0x1c0b).toShort()
                val decoded = IntArray("".length)
                val reader = VD("")
                var count = 0
                while (reader.Nar()) {
                    val code = reader.Zar()
                    val codec = Lsg.hg(code)
                    decoded[count] = codec.Khr(codec.vhr(code) - (key.toInt() xor count))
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
            val key = (zOg.Ig() xor 0x20be).toShort()
            val decoded = IntArray("".length)
            val reader = VD("")
            var count = 0
            while (reader.Nar()) {
                val code = reader.Zar()
                val codec = Lsg.hg(code)
                decoded[count] = codec.Khr((key.toInt() xor count) + codec.vhr(code))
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
    private fun notifyUpdateSuccess(listener: FirebaseListener<Any>, aVoid: Void?) {
        listener.onSuccessListener(null)
    }

    private fun reportUpdateFailure(listener: FirebaseListener<Any>, e: Exception) {
        listener.onFailureListener(e.message)
    }

    private fun notifyDeleteSuccess(listener: FirebaseListener<Any>, aVoid: Void?) {
        listener.onSuccessListener(null)
    }

    private fun reportDeleteFailure(listener: FirebaseListener<Any>, e: Exception) {
        listener.onFailureListener(e.message)
    }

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
