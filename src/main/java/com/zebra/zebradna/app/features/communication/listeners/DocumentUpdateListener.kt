/*
 * Receives each change in a watched server collection, with one callback for each kind of change:
 * added, modified or removed.
 */
package com.zebra.zebradna.app.features.communication.listeners

import com.google.firebase.firestore.DocumentChange

interface DocumentUpdateListener {
    fun onDocumentAdded(documentChange: DocumentChange)

    fun onDocumentModified(documentChange: DocumentChange)

    fun onDocumentRemoved(documentChange: DocumentChange)
}
