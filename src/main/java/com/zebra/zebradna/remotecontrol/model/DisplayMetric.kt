/*
 * Holds a display width and height, read and written by Gson under the keys width and height.
 */
package com.zebra.zebradna.remotecontrol.model

import com.google.gson.annotations.SerializedName

data class DisplayMetric(
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
)
