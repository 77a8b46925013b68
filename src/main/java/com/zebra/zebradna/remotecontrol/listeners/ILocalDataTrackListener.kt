package com.zebra.zebradna.remotecontrol.listeners

/**
 * Interface ILocalDataTrackListener
 *
 * This interface is used to define a contract for sending messages over a local data track.
 *
 * @param T The type of the message to be sent
 */
interface ILocalDataTrackListener<T> {

    /**
     * Function to send a message over the local data track.
     *
     * @param message The message to be sent
     */
    fun sendMessage(
        message: T,
    )
}
