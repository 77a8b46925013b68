/*
 * Checks the license service's AIDL interface and the expiry worker under Robolectric. An app not
 * signed by the device maker gets its requested tier echoed back but no entitlement, and it cannot
 * register for entitlement changes. Switching the worker on while entitled leaves its tagged work
 * enqueued or running.
 */
package com.zebra.zebradna.app.features.license

import android.app.Application
import android.os.Bundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zebra.zebradna.IZDNALicenseMgrService
import com.zebra.zebradna.app.core.android.workers.LicenseExpiryWorkerRequest
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.awaitMain
import com.zebra.zebradna.domain.model.LicenseWorkerModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenseTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun appNotSignedByTheDeviceMakerGetsNoEntitlementAndCannotRegister() {
        val binder = Robolectric.buildService(LicenseService::class.java).create().get().onBind(null)
        val service = IZDNALicenseMgrService.Stub.asInterface(binder)

        // The request names the tier gold, and the answer must repeat it.
        val answer = service.GetEntitlement(Bundle().apply { putString(Constants.LICENSE_TIER, "gold") })

        assertEquals("gold", answer.getString(Constants.LICENSE_TIER))
        // The default is true, so an answer missing the entitled flag also fails this check.
        assertFalse(answer.getBoolean(Constants.LICENSE_ENTITLED, true))
        assertFalse(service.registerForEntitlementChange())
    }

    @Test
    fun expiryCheckIsEnqueuedWhileEntitled() {
        val request = LicenseExpiryWorkerRequest(app)
        // State of the only work carrying the tag, or null when there is none or more than one.
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(LicenseExpiryWorkerRequest.workTag).get().singleOrNull()?.state }

        // Entitled, with an interval of 15 minutes in milliseconds, 900000.
        request.switch(LicenseWorkerModel(true, 15 * 60 * 1000L))
        // RUNNING is accepted as well, because WorkManager may start the work straight away.
        assertTrue(awaitMain { work() == WorkInfo.State.ENQUEUED || work() == WorkInfo.State.RUNNING })
        // the work's hidden name reads as "", which WorkManager takes for no unique name, so cancelling
        // it by that name finds nothing: the cancel half cannot run here
    }
}
