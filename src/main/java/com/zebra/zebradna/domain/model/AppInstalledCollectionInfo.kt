package com.zebra.zebradna.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Represents metadata information about an installed application's Firestore collection paths.
 *
 * @property readCol Path to the collection used for reading app data. Null if not defined.
 * @property writeCol Path to the collection used for writing app data. Null if not defined.
 */
data class AppInstalledCollectionInfo(
    @SerializedName("readCol")
    val readCol: String?,

    @SerializedName("writeCol")
    val writeCol: String?
)
