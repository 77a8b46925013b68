package com.zebra.zebradna.remotecontrol.listeners

import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack

/**
 * RemoteSubscriptionListener
 *
 * Interface used for handling remote media tracks in a Twilio video session.
 * There are four callback functions which can be implemented to handle what is subscribed
 * and unsubscribed when using Twilio as the session room for media tracks.
 */
interface RemoteSubscriptionListener {

    /**
     * Function to handle when video track is subscribed
     *
     * @param remoteParticipant RemoteParticipant identity
     * @param remoteVideoTrack RemoteVideoTrack
     */
    fun onVideoTrackSubscribed(
        remoteParticipant: RemoteParticipant?,
        remoteVideoTrack: RemoteVideoTrack?,
    )

    /**
     * Function to handle when video track is unsubscribed
     *
     * @param remoteParticipant RemoteParticipant identity
     * @param remoteVideoTrack RemoteVideoTrack
     */
    fun onVideoTrackUnsubscribed(
        remoteParticipant: RemoteParticipant?,
        remoteVideoTrack: RemoteVideoTrack?,
    )

    /**
     * Function to handle when data track is subscribed
     *
     * @param remoteParticipant RemoteParticipant identity
     * @param remoteDataTrack RemoteDataTrack
     */
    fun onDataTrackSubscribed(
        remoteParticipant: RemoteParticipant?,
        remoteDataTrack: RemoteDataTrack?,
    )

    /**
     * Function to handle when data track is unsubscribed
     *
     * @param remoteParticipant RemoteParticipant identity
     * @param remoteDataTrack RemoteDataTrack
     */
    fun onDataTrackUnsubscribed(
        remoteParticipant: RemoteParticipant?,
        remoteDataTrack: RemoteDataTrack?,
    )
}
