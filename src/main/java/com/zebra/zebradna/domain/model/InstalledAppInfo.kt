package com.zebra.zebradna.domain.model

/**
 * An app installed on the device, as the server's inventory keeps it.
 */
data class InstalledAppInfo(
    val packageName: String,
    val appName: String,
    val appDescription: String,
    val appVersion: String
)
