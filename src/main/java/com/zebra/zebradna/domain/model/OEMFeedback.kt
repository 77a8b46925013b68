/*
 * Gson-mapped record of one app state report, with snake_case JSON keys and a nullable message.
 */
package com.zebra.zebradna.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Severity is the only var, so it can be changed after parsing without copying the object.
 */
data class OEMFeedback(
    @SerializedName("app_state_key")
    val appStateKey: String,
    @SerializedName("app_state_severity")
    var appStateSeverity: Int,
    @SerializedName("app_state_message")
    val appStateMessage: String?,
    @SerializedName("app_state_pkg")
    val appStatePackage: String,
    @SerializedName("app_state_time_stamp")
    val appStateTimestamp: Long
)
