package com.zebra.zebradna.data.features.license

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An app registered for entitlement-change broadcasts.
 */
@Entity
data class ApplicationTable(
    @PrimaryKey val packageName: String,
    val registeredAt: String
)
