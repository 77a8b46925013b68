package com.zebra.zebradna.app.features.communication

import android.content.Context
import codec.CharDecoder
import codec.NonceSource
import codec.OffsetSource
import codec.PadSource
import codec.SaltSource
import codec.SeedSource
import codec.ShiftSource
import codec.StringDecoder
import codec.SymbolDecoder
import codec.TextDecoder
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.AssignedDevicesCompleteListener
import com.zebra.zebradna.app.features.communication.listeners.FirestoreUpdateListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import java.util.HashMap

class FirebaseDataManager(@JvmField val context: Context) : IFirebaseDataManager   {

    @JvmField
    var firebaseApp: FirebaseApp?=null
    lateinit var firestore: FirebaseFirestore
    @JvmField
    var listenerRegistration: ListenerRegistration?=null
    @JvmField
    var authHandler: FirebaseAuthHandler?=null

    override fun updateListOfDeploymentSteps(deploymentName: String, stepIndex: List<String>, listener: FirestoreUpdateListener) {
        val stepPrefix = StringDecoder.decode("", (SaltSource.value() xor 0x6d3f).toShort())
        val deploymentLogPrefix = StringDecoder.unmask("", (SeedSource.value() xor 0xffffbf3c.toInt()).toShort())
        val deploymentsRoot = ""

        ZDNALog.i(TAG, TextDecoder.decode("", (SeedSource.value() xor 0xfffff2b7.toInt()).toShort()))

        val updates:MutableMap<String,Any> = HashMap<String,Any>()

        try {

                val deploymentPath = deploymentsRoot +
                    SharedPreferenceHandler.getString(context, "") +
                    SymbolDecoder.decode("", (SaltSource.value() xor 0x5ac7).toShort(), (SaltSource.value() xor 0x462e).toShort()) +
                    deploymentName +
                    "" +
                    DeviceUtils.getUDI(context)
            ZDNALog.i(TAG, deploymentLogPrefix + deploymentName)

            // Add two field updates for every step
            stepIndex.forEach { stepId ->
                updates[stepPrefix + stepId + CharDecoder.decode("", (SeedSource.value() xor 0xffffd6ed.toInt()).toShort(), (SeedSource.value() xor 0xffff88f4.toInt()).toShort())] =
                    TextDecoder.unscramble("", (ShiftSource.value() xor 0xa5a).toShort())
                updates[stepPrefix + stepId + ""] =
                    CharDecoder.restore("", (NonceSource.value() xor 0xcb3).toShort(), (NonceSource.value() xor 0x7629).toShort())
            }
                updates[""] = FieldValue.increment(-stepIndex.size.toLong()) // Decrement the counter by the number of steps
            // Update the document
            val documentRef: DocumentReference = firestore.document(deploymentPath)
            documentRef.get().addOnSuccessListener { documentSnapshot ->
                // Check if deployment exists before updating
                if (documentSnapshot.exists()) {
                    ZDNALog.i(TAG, CharDecoder.unmask("", (NonceSource.value() xor 0x1fcb).toShort()) + deploymentName)
                    documentRef.update(updates)
                        .addOnSuccessListener {
                            listener.onSuccessListener()
                        }
                        .addOnFailureListener { e ->
                            ZDNALog.i(TAG, "" + e.message)
                            listener.onFailureListener(e.message)
                        }
                } else {
                    ZDNALog.i(TAG, StringDecoder.unscramble("", (OffsetSource.value() xor 0xfffffac4.toInt()).toShort()) + deploymentName)

                }
            }
        } catch (e: Exception) {
            ZDNALog.e(TAG, TextDecoder.unmask("", (ShiftSource.value() xor 0x2a19).toShort()) + e.message)

        }
        ZDNALog.i(TAG, StringDecoder.decode("", (PadSource.value() xor 0xbb8).toShort()))

    }

    override fun getDeploymentAssignedDocument(deploymentId: String, listener: AssignedDevicesCompleteListener) {
        val deploymentPath = "" + SharedPreferenceHandler.getString(context, "") + "" + deploymentId + "" + DeviceUtils.getUDI(context)

        try {
            val documentRef: DocumentReference = firestore.document(deploymentPath)
            documentRef.get()
                .addOnCompleteListener { task -> notifyAssignedDevicesComplete(listener, deploymentId, task) }
        } catch (e: Exception) {
            ZDNALog.e(TAG, StringDecoder.unmask("", (PadSource.value() xor 0x5425).toShort()) + e.message)

        }
    }

    companion object {
        const val EMPTY_KEY: String = ""
        const val DEVICE_COLLECTION: String = ""
        const val DEPLOYMENT_COLLECTION: String = ""

        @JvmField
        val TAG: String = FirebaseDataManager::class.java.simpleName
    }

}
