package com.zebra.zebradna.domain.features.license

import android.content.Context
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.license.LicenseCommandManager
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.features.license.LicenseDetailsRepository
import com.zebra.zebradna.domain.model.RegisterAppModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.time.Instant
import java.time.LocalDate

/**
 * Licences for the apps that use the licence service: registration for entitlement changes, the
 * entitlement of a tier from the licence cache, and the expiry check that broadcasts a change.
 */
class AppLicensePresenter(appAuthService: ILicenseAuthService, context: Context) : BaseLicensePresenter(appAuthService) {

    private val cache: LicenseDetailsCacheService =
        LicenseDetailsRepository(AppConfigurationUtilityService.database.databaseDao())
    private val uploadService = LicenseUploadService(cache)
    private val commandService: LicenseCommandService = LicenseCommandManager(context.applicationContext)
    /**
     * Nothing here cancels this scope, so registrations run on IO threads and outlive the call.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun registerAuthenticatedApp(callingApp: String) {
        // The registration time is stored as an ISO-8601 UTC instant string.
        scope.launch { uploadService.registerApplication(RegisterAppModel(callingApp, Instant.now().toString())) }
    }

    /** The app stays registered: the cache keeps no way to forget it. */
    override fun deregisterAuthenticatedApp(callingApp: String) {
        ZDNALog.i(TAG, "entitlement changes are no longer wanted by $callingApp")
    }

    override suspend fun getEntitlementForAuthenticatedApp(tierName: String): Boolean =
        uploadService.getEntitlementStatus(tierName)

    /**
     * Entitled licences whose expiry date has passed lose their entitlement; the registered apps
     * are told when any did.
     */
    fun evaluateLicenseExpiry() = runBlocking {
        val today = LocalDate.now()
        // A licence whose expiry is today is still entitled. Only dates before today expire, e.g.
        // a licence that expired yesterday.
        val expired = cache.getLicenseDetails().filter { it.entitlementStatus && it.expiry.isBefore(today) }
        if (expired.isNotEmpty()) {
            // Only the licences that changed are written, and one broadcast goes out however many
            // expired.
            cache.insertListOfLicenses(expired.map { it.copy(entitlementStatus = false) })
            commandService.sendBroadcast(cache.getListOfRegisteredApp())
        }
    }

    private companion object {
        const val TAG = "AppLicensePresenter"
    }
}
