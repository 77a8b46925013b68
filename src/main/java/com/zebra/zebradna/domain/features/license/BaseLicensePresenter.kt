package com.zebra.zebradna.domain.features.license

import com.zebra.zebradna.app.utils.ZDNALog

/**************************************************************************************************************************
 * Base Class to provide license helpers to keep the similar implementation across various application
 *
 * The [BaseLicensePresenter] is responsible for managing license entitlements and authorization for apps using the license service.
 * It interacts with the [ILicenseAuthService] service to verify app authentication and retrieve entitlement status.
 * Additionally, it provides methods for registering and deregistering applications, as well as checking app entitlements.
 *
 * @property appAuthService The service [ILicenseAuthService]  used to authenticate the calling app and verify entitlement for license-related actions.
 *************************************************************************************************************************/
abstract class BaseLicensePresenter(
    val appAuthService: ILicenseAuthService
) {
    companion object {
        const val label = @JT(0xfbfc,0x298f) ""
    }

    /**
     * Registers the application that calls this method in the system.
     *
     * @param callingApp The ID of the application that is calling this method.
     */
    fun registerApplication(callingApp: String) {
        registerAuthenticatedApp(callingApp)
    }


    /**
     * Retrieves the entitlement information for the specified tier.
     *
     * @param callingApp The ID of the application that is calling this method.
     * @param tierName The name of the tier for which the entitlement is being requested.
     * @return A boolean indicating whether the caller app is entitled for the specified tier.
     */
    suspend fun getEntitlement(callingApp: String, tierName: String): Boolean {
        if (!appAuthService.isAppAuthenticated(callingApp)) {
            ZDNALog.e(
                @JT(0xaee8,0x8161) "",
                @JT(0xa31a,0x6bf5) ""
            )
            return false
        } else {
            return getEntitlementForAuthenticatedApp(tierName)
        }
    }

    /**
     * Unregisters the application that was previously registered.
     *
     * @param callingApp The ID of the application that was registered.
     */
    fun deregisterEntitlementChangeNotification(callingApp: String) {
        deregisterAuthenticatedApp(callingApp)
    }

    /**
     * Abstract method to be implemented by subclasses to register an authenticated application.
     *
     * @param callingApp The ID of the application to register as authenticated.
     */
    abstract fun registerAuthenticatedApp(callingApp: String)

    /**
     * Abstract method to be implemented by subclasses to unregister an authenticated application.
     *
     * @param callingApp The ID of the application to deregister as authenticated.
     */
    abstract fun deregisterAuthenticatedApp(callingApp: String)

    /**
     * Abstract method to be implemented by subclasses to retrieve the entitlement information for an authenticated application.
     *
     * @param tierName The name of the tier for which the entitlement is being requested.
     * @return A boolean indicating whether the authenticated application is entitled for the specified tier.
     */
    abstract suspend fun getEntitlementForAuthenticatedApp(tierName: String): Boolean
}
