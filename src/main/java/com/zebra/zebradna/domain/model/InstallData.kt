/*
 * Gson-mapped pair naming an app package and the path of its APK.
 */
package com.zebra.zebradna.domain.model

import com.google.gson.annotations.SerializedName

data class InstallData(
    @SerializedName("packageName")
    val packageName: String,
    @SerializedName("apkPath")
    val apkPath: String
)
