/*
 * Contract for the app's Firestore access: generic read, create, update and delete of documents by
 * path, plus deployment-step status updates, deployment and installed-app document lookups, and
 * device or deployment change watching. Results are handed back through listener parameters rather
 * than return values. The one exception is listenToDeviceChangeEvent, which also returns a
 * registration.
 */
package com.zebra.zebradna.app.features.communication.listeners

import com.google.firebase.firestore.ListenerRegistration
import com.zebra.zebradna.domain.model.AppInfoModel
import com.zebra.zebradna.domain.model.InstalledAppInfo

interface IFirebaseDataManager {

    fun getFirebaseDocument(path: String, listener: FirebaseListener<Any>)

    /**
     * Unlike the other path methods, both path and data are nullable here, so implementations must
     * handle a null path or null data themselves.
     */
    fun updateFirebaseDocument(path: String?, data: Map<String, Any?>?, listener: FirebaseListener<in Any>)

    fun createFirebaseDocument(path: String, data: Map<String, Any?>?, listener: FirebaseListener<Any>)

    fun deleteFirebaseDocument(path: String, listener: FirebaseListener<Any>)

    /**
     * The step index is passed as a String, and the two Boolean flags travel together with the
     * status and message in one call.
     */
    fun updateStepDeploymentStatusAndMessage(
        deploymentName: String?,
        stepIndex: String,
        stepDeploymentStatus: String,
        message: String,
        abortOnFailure: Boolean,
        isStepDecrementRequired: Boolean,
        listener: FirestoreUpdateListener
    )

    fun updateListOfDeploymentSteps(deploymentName: String, stepIndex: List<String>, listener: FirestoreUpdateListener)

    fun getDeploymentAssignedDocument(deploymentId: String, listener: AssignedDevicesCompleteListener)

    fun getDeploymentConfigDocument(deploymentId: String, stepIndex: Int, listener: DeploymentConfigCompleteListener)

    fun getAppInstalledInfoDoc(readColName: String, listener: FirebaseListener<Any>)

    /**
     * This method and createInstalledAppInfoDoc take no listener, so callers get no completion or
     * error signal from them.
     */
    fun deleteAllDocFromAppInstalledCol(appInfoModel: AppInfoModel)

    fun createInstalledAppInfoDoc(appInfoModel: AppInfoModel)

    fun updateDeviceDocument(deviceDocumentUpdateListener: DeviceDocumentUpdateListener)

    /**
     * The caller keeps the returned Firestore ListenerRegistration and calls remove() on it to
     * stop listening. It is nullable, so callers must null-check it first.
     */
    fun listenToDeviceChangeEvent(listener: DocumentUpdateListener): ListenerRegistration?

    fun listenToNewDeployments(deviceModelNo: String, deviceSerialNo: String, tenantId: String, listener: DocumentUpdateListener)

    fun updateInstalledAppInfo(appInfo: InstalledAppInfo, listener: FirestoreUpdateListener)

    fun updateDeviceUsedCount(deviceName: String, listener: FirebaseListener<String>)
}
