/*
 * Implements the license authentication check by passing a non-null package manager and package
 * name to ApplicationAuthenticator, and answers false when either one is null.
 */
package com.zebra.zebradna.app.features.license

import android.content.pm.PackageManager

import com.zebra.zebradna.app.features.security.ApplicationAuthenticator
import com.zebra.zebradna.domain.features.license.ILicenseAuthService

class AppAuthentication(private val packageManager: PackageManager?) : ILicenseAuthService {
    override fun isAppAuthenticated(packageName: String?): Boolean {
        // The inner return leaves the method with the authenticator's answer, so the elvis branch
        // runs only when packageManager or packageName is null.
        return packageManager?.let { p ->
            packageName?.let { pn ->
                return ApplicationAuthenticator.isAppAuthenticated(p, pn)
            }
        } ?: return false
    }

}
