/*
 * Enqueues WorkManager requests under a unique name, choosing the unique-work call that matches
 * the request's kind, and cancels them by that name. Each getInstance call wraps the application
 * context's WorkManager in a new instance.
 */
package com.zebra.zebradna.app.core.android.workers

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

/**
 * Enqueues and cancels the app's unique work through WorkManager.
 */
class ZdnaWorkManager private constructor(private val workManager: WorkManager) {

    fun enqueueWork(request: WorkRequest, uniqueName: String) {
        // Periodic work under an existing name is updated in place, while one-time work replaces
        // whatever is queued under that name. A WorkRequest of any other subtype is not enqueued.
        when (request) {
            is PeriodicWorkRequest -> workManager.enqueueUniquePeriodicWork(uniqueName, ExistingPeriodicWorkPolicy.UPDATE, request)
            is OneTimeWorkRequest -> workManager.enqueueUniqueWork(uniqueName, ExistingWorkPolicy.REPLACE, request)
        }
    }

    fun cancelWorkRequestByUniqueName(uniqueName: String) {
        workManager.cancelUniqueWork(uniqueName)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ZdnaWorkManager(WorkManager.getInstance(context.applicationContext))
    }
}
