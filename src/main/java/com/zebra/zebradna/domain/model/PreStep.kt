/*
 * Holds one named action with its JSON object of parameters.
 */
package com.zebra.zebradna.domain.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class PreStep(
    val action: String?,
    @SerializedName("params")
    val params: JsonObject
)
