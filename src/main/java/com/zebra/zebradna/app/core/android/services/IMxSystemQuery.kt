package com.zebra.zebradna.app.core.android.services

/**
 * Told of the MX system query service's answer about a package.
 */
interface IMxSystemQuery {
    /**
     * Called with the query service's answer for the package, as text.
     */
    fun packageInfoCallback(packageInfo: String)
}
