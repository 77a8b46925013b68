/*
 * Runs as a WorkManager job that logs a message under logTag and asks AppLicensePresenter to
 * evaluate license expiry, returning success once that call returns.
 */
package com.zebra.zebradna.app.core.android.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zebra.zebradna.app.features.license.AppAuthentication
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.features.license.AppLicensePresenter
import app.core.DisplayKeyProvider
import app.core.JsonKeyDecoderAlt
import app.core.DimensionTextDecoder
import app.core.SeedKeyA

class LicenseExpiryCheckWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    @JvmField
    val logTag: String = DimensionTextDecoder.decode(
        "",
        (DisplayKeyProvider.key() xor 0x2458).toShort(),
        (DisplayKeyProvider.key() xor 0x4781).toShort()
    )
    /**
     * Built per worker instance from the context's package manager and shared with the presenter
     * below, so both exist before doWork runs.
     */
    @JvmField
    val appAuthentication = AppAuthentication(context.packageManager)
    @JvmField
    val licensePresenter = AppLicensePresenter(appAuthentication, context)

    override fun doWork(): ListenableWorker.Result {
        ZDNALog.i(
            logTag,
            JsonKeyDecoderAlt.decipher(
                "",
                (SeedKeyA.key() xor 0x589b).toShort(),
                (SeedKeyA.key() xor 0x12fa).toShort()
            )
        )
        // The returned result depends only on this call returning, and the outcome of the
        // evaluation does not change it.
        licensePresenter.evaluateLicenseExpiry()
        return ListenableWorker.Result.success()
    }
}
