/*
 * Holds a licence feature's details with every field nullable, so any field may be missing.
 */
package com.zebra.zebradna.domain.model

import java.time.LocalDate

data class LicenseInfoModel(
    val entitlementStatus: Boolean?,
    val expiry: LocalDate?,
    val featureName: String?,
    val isAppliedToApps: Boolean?
)
