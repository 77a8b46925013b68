package com.zebra.zebradna.domain.features.deployment

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.AssignedDevicesCompleteListener
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.ZDNALog

/**
 * Reads this device's assignment document of a deployment and goes on with the deployment's
 * configuration from the step the assignment names (the first step when it names none).
 */
class ProcessAssignDeviceDoc(private val context: Context) : AssignedDevicesCompleteListener {

    fun executeAssignDeviceDoc(deploymentId: String) {
        FirebaseDataManager.getInstance(context).getDeploymentAssignedDocument(deploymentId, this)
    }

    override fun onComplete(task: Task<DocumentSnapshot>, deploymentId: String) {
        val assignment = task.result
        // A failed read or an absent document ends here with only a log, and no step runs.
        if (!task.isSuccessful || assignment == null || !assignment.exists()) {
            ZDNALog.e(TAG, "no assignment of $deploymentId to this device")
            return
        }
        // Firestore returns numbers as Long or Double, so any Number is taken and 2.9 truncates to
        // step 2. A missing or non-numeric field starts at step 0.
        val stepIndex = (assignment.get(Constants.FIELD_STEP_INDEX) as? Number)?.toInt() ?: 0
        ProcessConfigDoc(context).executeConfigDoc(deploymentId, stepIndex)
    }

    private companion object {
        const val TAG = "ProcessAssignDeviceDoc"
    }
}
