/*
 * A bound service whose binder answers licence questions for whichever app called it, identifying
 * the caller from the binder's calling uid. Entitlement checks go to the presenter and block the
 * binder thread until it answers. Registering for entitlement changes requires the caller to pass
 * the presenter's app authentication first.
 */
package com.zebra.zebradna.app.features.license

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import com.zebra.zebradna.IZDNALicenseMgrService
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.domain.features.license.AppLicensePresenter
import kotlinx.coroutines.runBlocking

/**
 * The licence service other apps bind to: each call is made for the calling app, known by its uid.
 */
class LicenseService : Service() {

    /**
     * Lazy, so the package manager is read only after the service is attached to its context.
     */
    private val presenter by lazy { AppLicensePresenter(AppAuthentication(packageManager), this) }

    private val binder = object : IZDNALicenseMgrService.Stub() {
        override fun GetEntitlement(bundle: Bundle): Bundle {
            // A missing tier reaches the presenter as an empty string and is echoed back the same
            // way.
            val tier = bundle.getString(Constants.LICENSE_TIER).orEmpty()
            // runBlocking holds the binder thread until the suspend call returns.
            val entitled = runBlocking { presenter.getEntitlement(callingApp(), tier) }
            return Bundle().apply {
                putString(Constants.LICENSE_TIER, tier)
                putBoolean(Constants.LICENSE_ENTITLED, entitled)
            }
        }

        override fun registerForEntitlementChange(): Boolean {
            val app = callingApp()
            if (!presenter.appAuthService.isAppAuthenticated(app)) return false
            presenter.registerApplication(app)
            return true
        }

        override fun deregisterEntitlementChangeNotification(): Boolean {
            presenter.deregisterEntitlementChangeNotification(callingApp())
            return true
        }
    }

    /**
     * getNameForUid gives null for a uid it does not know, which becomes an empty string here.
     */
    private fun callingApp(): String = packageManager.getNameForUid(Binder.getCallingUid()).orEmpty()

    override fun onBind(intent: Intent?): IBinder = binder
}
