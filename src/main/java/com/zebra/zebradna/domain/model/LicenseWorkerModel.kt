package com.zebra.zebradna.domain.model

/**
 * Whether licences are entitled, and how often their expiry is checked then.
 */
data class LicenseWorkerModel(
    val entitlementStatus: Boolean,
    val syncInterval: Long
)
