package com.zebra.zebradna.app.features.communication

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.DocumentUpdateListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.ZDNALog

/**
 * Manages Firebase data operations and listeners.
 *
 * Handles real-time Firestore snapshot listeners for:
 * - Device change events for this device (model and serial)
 * - New deployments for a specific device/tenant combination
 */
class FirebaseDataManager(private val context: Context) : IFirebaseDataManager {
    private lateinit var firebaseApp: FirebaseApp
    private lateinit var firestore: FirebaseFirestore
    private var listenerRegistration: ListenerRegistration? = null
    private var authHandler: FirebaseAuthHandler? = null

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
        ZDNALog.i(logTag, "")
        try {
            val devicesRef = firestore.collection(DeviceUtils.getDevicesPath(context))
            listenerRegistration = devicesRef
                .whereEqualTo("", DeviceUtils.getSerial(context)) // Listening only to the current device
                .whereEqualTo("", DeviceUtils.getModel())
                .addSnapshotListener { snapshots, e ->
                    dispatchDeviceChanges(listener, snapshots, e)
                }
        } catch (e: Exception) {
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
        val tenantKey = ""
        val modelKey = ""
        val serialKey = ""

        ZDNALog.i(logTag, "")
        val subCollectionId = ""
        try {
            ZDNALog.i(logTag, "")
            val subColRef = firestore.collectionGroup(subCollectionId)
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

    companion object {
        private const val EMPTY_STRING_1 = ""
        private const val APP_INFO_COLLECTION = ""
        private const val DEVICE_COLLECTION = ""
        private val logTag: String = ""

        fun dispatchDeviceChanges(
            listener: DocumentUpdateListener,
            snapshots: QuerySnapshot?,
            e: FirebaseFirestoreException?
        ) {
            if (e != null) {
                ZDNALog.e(logTag, "${e.message}")
                return
            }

            if (snapshots != null) {
                for (dc in snapshots.documentChanges) {
                    when (dc.type) {
                        DocumentChange.Type.ADDED -> listener.onDocumentAdded(dc)
                        DocumentChange.Type.MODIFIED -> listener.onDocumentModified(dc)
                        DocumentChange.Type.REMOVED -> listener.onDocumentRemoved(dc)
                    }
                }
            }
        }

        fun dispatchDeploymentChanges(
            listener: DocumentUpdateListener,
            snapshots: QuerySnapshot?,
            e: FirebaseFirestoreException?
        ) {
            if (e != null) {
                ZDNALog.e(logTag, "$e")
                return
            }

            for (dc in snapshots!!.documentChanges) {
                when (dc.type) {
                    DocumentChange.Type.ADDED -> listener.onDocumentAdded(dc)
                    DocumentChange.Type.MODIFIED -> listener.onDocumentModified(dc)
                    DocumentChange.Type.REMOVED -> listener.onDocumentRemoved(dc)
                }
            }
        }
    }
}
