/*
 * Gson model holding an optional Config; Kotlin constructor calls that omit isToggle get false.
 */
package com.zebra.zebradna.remotecontrol.model

import com.google.gson.annotations.SerializedName
import com.zebra.zebradna.domain.model.Config

data class RcDeployment(
    @SerializedName("configData")
    val configData: Config?,
    @SerializedName("isToggle")
    val isToggle: Boolean = false,
)
