package com.zebra.zebradna.domain.model

import com.google.gson.annotations.SerializedName

/**
 * A deployment's configuration: its steps, in the order they run.
 */
data class Configuration(
    @SerializedName("steps") val steps: List<Config>
)
