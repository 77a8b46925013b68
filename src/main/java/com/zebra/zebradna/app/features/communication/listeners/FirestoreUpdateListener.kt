/*
 * Callback for Firestore writes that signals success without data, or failure with a nullable
 * message.
 */
package com.zebra.zebradna.app.features.communication.listeners

interface FirestoreUpdateListener {
    fun onSuccessListener()
    fun onFailureListener(errorMsg: String?)
}
