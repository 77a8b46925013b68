/*
 * Gson model carrying a room name, room SID and client token, each declared as a non-null String.
 */
package com.zebra.zebradna.remotecontrol.model

import com.google.gson.annotations.SerializedName

data class RemoteData(
    @SerializedName("roomName")
    val roomName: String,
    @SerializedName("roomSID")
    val roomSID: String,
    @SerializedName("clientToken")
    val clientToken: String,
)
