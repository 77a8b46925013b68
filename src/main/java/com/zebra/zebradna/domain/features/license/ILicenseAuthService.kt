package com.zebra.zebradna.domain.features.license

/**
 * Tells whether an app may use the licence service.
 */
interface ILicenseAuthService {
    /**
     * Implementations must accept a null package name and decide its answer.
     */
    fun isAppAuthenticated(packageName: String?): Boolean
}
