/*
 * Told when reading a deployment's document finishes, with the read task, the deployment id and a
 * step index.
 */
package com.zebra.zebradna.app.features.communication.listeners

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot

interface DeploymentConfigCompleteListener {

    fun onComplete(task: Task<DocumentSnapshot>, deploymentId: String, stepIndex: Int)
}
