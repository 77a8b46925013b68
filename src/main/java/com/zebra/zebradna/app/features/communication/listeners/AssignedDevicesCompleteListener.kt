/*
 * Callback that receives the finished Firestore document-read task together with the deployment ID
 * it was requested for.
 */
package com.zebra.zebradna.app.features.communication.listeners

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot

interface AssignedDevicesCompleteListener {

    fun onComplete(task: Task<DocumentSnapshot>, deploymentId: String)
}
