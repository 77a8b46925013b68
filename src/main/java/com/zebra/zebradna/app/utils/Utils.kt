/*
 * Helpers the app's services share. They turn IntentData into an Intent and use it to start an
 * activity, service or broadcast through the application context held by the configuration
 * service. They also read a file, check the device maker, and start the watchdog job and the
 * foreground service.
 */
package com.zebra.zebradna.app.utils

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.core.android.services.KrService
import com.zebra.zebradna.app.core.android.services.MDNAJobService
import com.zebra.zebradna.domain.model.IntentData
import java.io.File

/**
 * Helpers shared by the app's services and screens.
 */
object Utils {

    /**
     * Matched by isZebraDevice as a case-insensitive prefix of Build.MANUFACTURER.
     */
    private const val DEVICE_MAKER = "Zebra"

    private const val WATCHDOG_JOB_ID = 1
    /**
     * 15 × 60 × 1000 = 900000 ms, or fifteen minutes, which is also the shortest period
     * JobScheduler accepts for a periodic job.
     */
    private const val WATCHDOG_INTERVAL_MS = 15 * 60 * 1000L

    /**
     * The app serves only devices made by Zebra.
     */
    @JvmStatic
    fun isZebraDevice(context: Context): Boolean = Build.MANUFACTURER.startsWith(DEVICE_MAKER, ignoreCase = true)

    /**
     * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
     * platform throws.
     */
    @JvmStatic
    fun startActivityFromIntent(intentData: IntentData) =
        context().startActivity(toIntent(intentData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    @JvmStatic
    fun startServiceFromService(intentData: IntentData) {
        context().startService(toIntent(intentData))
    }

    @JvmStatic
    fun sendBroadcastFromIntent(intentData: IntentData) = context().sendBroadcast(toIntent(intentData))

    private fun context(): Context = AppConfigurationUtilityService.applicationContext()

    /**
     * With both package and class set, the intent gets an explicit component. A package alone
     * restricts delivery to that app. With neither, the intent stays implicit and resolves by
     * action alone, and a class given without a package is ignored.
     */
    private fun toIntent(intentData: IntentData): Intent = Intent(intentData.action).apply {
        if (intentData.packageName != null) {
            if (intentData.className != null) {
                component = ComponentName(intentData.packageName, intentData.className)
            } else {
                setPackage(intentData.packageName)
            }
        }
        intentData.extras?.forEach { (key, value) -> putExtra(key, value) }
    }

    /** The text of the file at [path], or null when it cannot be read. */
    @JvmStatic
    fun readFromFile(path: String): String? = runCatching { File(path).readText() }.getOrNull()

    /** Schedules the watchdog job that keeps the service running. */
    @JvmStatic
    fun scheduleJob(context: Context) {
        // Scheduling again with the same job id replaces the pending job, so repeated calls leave
        // a single watchdog.
        val job = JobInfo.Builder(WATCHDOG_JOB_ID, ComponentName(context, MDNAJobService::class.java))
            .setPeriodic(WATCHDOG_INTERVAL_MS)
            .setPersisted(false)
            .build()
        context.getSystemService(JobScheduler::class.java).schedule(job)
    }

    /** Starts the app's foreground service. */
    @JvmStatic
    fun startZDNAService(context: Context?) {
        // A null context starts nothing.
        context?.startForegroundService(Intent(context, KrService::class.java))
    }
}
