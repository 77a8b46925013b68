/*
 * Queues a one-time job that reads the battery's current level and charging status and writes them
 * to the device's document on the server. A single process-wide instance is built on the
 * application context and enqueues the job under one unique name. The nested worker does the
 * reading and writing when WorkManager runs it.
 */
package com.zebra.zebradna.app.core.android.workers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.DeviceUtils

/**
 * Schedules the app's background work requests.
 */
class WorkRequestHelper private constructor(private val context: Context) {

    /** After a battery swap the new battery's state goes to the device's document. */
    fun scheduleBatteryInfoUploadWorkRequest() {
        // REPLACE cancels any battery upload still queued or running under the same name, so
        // back-to-back swaps leave only the latest request.
        WorkManager.getInstance(context).enqueueUniqueWork(
            BATTERY_INFO_UPLOAD, ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(BatteryInfoUploadWorker::class.java).build()
        )
    }

    /** Writes the battery's level and charging state to the device's document. */
    class BatteryInfoUploadWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {
        override fun doWork(): Result {
            // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED broadcast without
            // registering anything. When no such broadcast exists, the worker asks WorkManager to
            // retry later.
            val battery = applicationContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                ?: return Result.retry()
            // A missing extra is written as -1 rather than left out.
            val state = mapOf(
                Constants.FIELD_BATTERY_LEVEL to battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                Constants.FIELD_BATTERY_STATUS to battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            )
            FirebaseDataManager.getInstance(applicationContext).updateFirebaseDocument(
                DeviceUtils.getDeviceDocumentPath(applicationContext), state, object : FirebaseListener<Any> {})
            // Success is reported once the update is handed over. The listener overrides nothing,
            // so the update's outcome never changes this result.
            return Result.success()
        }
    }

    companion object {
        private const val BATTERY_INFO_UPLOAD = "battery_info_upload"

        @Volatile
        private var instance: WorkRequestHelper? = null

        /**
         * Double-checked locking: the volatile field lets later calls skip the lock, and the
         * second check inside it stops two threads from both building an instance. Only the first
         * caller's application context is kept.
         */
        @JvmStatic
        fun getInstance(context: Context): WorkRequestHelper =
            instance ?: synchronized(this) { instance ?: WorkRequestHelper(context.applicationContext).also { instance = it } }
    }
}
