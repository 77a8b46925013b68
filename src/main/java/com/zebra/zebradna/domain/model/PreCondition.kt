package com.zebra.zebradna.domain.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Data model for a single pre condition entry read from JSON.
 */
data class PreCondition(
    @SerializedName("type")
    val type: String,
    @SerializedName("condition")
    val condition: String,
    @SerializedName("conditionStatus")
    val conditionStatus: String,
    @SerializedName("expectedResult")
    val expectedResult: String,
    @SerializedName("actionInput")
    val actionInput: String,
    @SerializedName("stepsToSkipped")
    val stepsToSkipped: List<Int>? = null,
    @SerializedName("appInfo")
    val appInfo: JsonObject? = null
)
