package com.zebra.zebradna.data.features.license

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate

/**
 * A licence feature, whether it is entitled, until when, and whether it applies to other apps.
 */
@Entity
data class LicenseTable(
    val entitlementStatus: Boolean,
    val expiry: LocalDate,
    @PrimaryKey val featureName: String,
    val isAppliedToApps: Boolean
)
