/*
 * Callback for a device document update, carrying nullable snapshot fields or a nullable error
 * message.
 */
package com.zebra.zebradna.app.features.communication.listeners

interface DeviceDocumentUpdateListener {
    fun onSuccessListener(documentSnapshotData: MutableMap<String, Any>?)
    fun onFailureListener(errorMsg: String?)
}
