package com.zebra.zebradna.remotecontrol.listeners

import android.content.Intent

/**
 * RemoteControlSessionListener interface
 *
 * This interface is used when a remote session for an **Android device** is initiated and terminated.
 * It contains three functions, which when implemented, will hold logic for initiating a remote session,
 * for closing it and for changing the video track shared in the room.
 */
interface RemoteControlSessionListener {

    /**
     * Function to initiate a remote control session
     */
    fun initiateRemoteSession()

    /**
     * Function to terminate a remote control session
     */
    fun closeRemoteSession()

    /**
     * Function to change the video track shared in the room.
     *
     * The function has two parameters. The first is the result from a MediaProjection request.
     * The second is an optional Intent which should contain the MediaProjection data.
     *
     * @param mediaProjectionResult to be used to create video track [Int]
     * @param mediaProjectionData to be used to share video track [Intent]
     */
    fun changeRoomVideoTrack(
        mediaProjectionResult: Int,
        mediaProjectionData: Intent?,
    )
}
