/*
 * Pairs a Configuration, read from the JSON key "config", with its creation time and type.
 */
package com.zebra.zebradna.domain.model

import com.google.gson.annotations.SerializedName

data class ConfigurationModel(
    val createdDateTime: Long,
    @SerializedName("config") val configuration: Configuration,
    val createdType: String,
)
