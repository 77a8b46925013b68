package com.zebra.zebradna.remotecontrol.twilio

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalDataTrack
import com.twilio.video.RemoteDataTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.RemoteVideoTrack
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.remotecontrol.RemoteDeploymentHandler
import com.zebra.zebradna.remotecontrol.ScreenShareService
import com.zebra.zebradna.remotecontrol.listeners.RemoteControlSessionListener
import com.zebra.zebradna.remotecontrol.listeners.RemoteSubscriptionListener
import java.nio.ByteBuffer

/**
 * The remote session's video room: it connects with the session's token, shares the screen when
 * the screen capture is granted, opens a data track, follows the remote participants and ends the
 * session when the room is left.
 */
class RoomManager private constructor(
    private val context: Context,
    private val sessionListener: RemoteControlSessionListener,
    private var mediaProjectionResult: Int,
    private var mediaProjectionData: Intent?
) : Room.Listener, RemoteSubscriptionListener {

    /**
     * Stays null until connectToRoom runs. Before that, publishing and disconnecting do nothing.
     */
    private var room: Room? = null
    /**
     * Created along with the manager and handed to ConnectOptions, so it is published as soon as
     * the room connects.
     */
    private val dataTrack = LocalDataTrack.create(context)
    private val participantManager = RemoteParticipantManager(this)

    /**
     * The connection is made asynchronously. Its outcome arrives through the Room.Listener methods
     * below.
     */
    fun connectToRoom(roomName: String, accessToken: String) {
        val options = ConnectOptions.Builder(accessToken).roomName(roomName).dataTracks(listOf(dataTrack)).build()
        room = Video.connect(context, options, this)
    }

    /**
     * Keeps the capture grant. If the room has no local participant yet, onConnected publishes it
     * later.
     */
    fun changeVideoTrack(mediaProjectionData: Intent?, mediaProjectionResult: Int) {
        this.mediaProjectionData = mediaProjectionData
        this.mediaProjectionResult = mediaProjectionResult
        publishScreen()
    }

    private fun publishScreen() {
        // Without capture data, the screen is not shared but the session goes on.
        val data = mediaProjectionData ?: return
        val track = VideoTrackManager.getInstance(context)?.createVideoTrack(mediaProjectionResult, data) ?: return
        room?.localParticipant?.publishTrack(track)
    }

    fun releaseRoomResources() {
        VideoTrackManager.getInstance(context)?.apply {
            stopScreenCapture()
            releaseVideoResources()
        }
        room?.disconnect()
    }

    fun closeRemoteSession() = sessionListener.closeRemoteSession()

    override fun onConnected(room: Room) {
        ZDNALog.i(TAG, "connected to ${room.name}")
        // Participants who were already in the room raise no onParticipantConnected, so they get
        // the listener here.
        room.remoteParticipants.forEach { it.setListener(participantManager) }
        // Covers a capture grant that arrived before the connection completed.
        publishScreen()
    }

    override fun onConnectFailure(room: Room, twilioException: TwilioException) {
        ZDNALog.e(TAG, "${twilioException.code} ${twilioException.message}")
        // A failed connect ends the session with its message, so the step is reported as failed.
        RemoteDeploymentHandler.onSessionEnded(twilioException.message)
    }

    override fun onDisconnected(room: Room, twilioException: TwilioException?) {
        // Once the room is left, getInstance returns null. A disconnect without an exception
        // reports the step as completed.
        instance = null
        RemoteDeploymentHandler.onSessionEnded(twilioException?.message)
    }

    override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) =
        remoteParticipant.setListener(participantManager)

    /** The session ends when its last remote participant leaves. */
    override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) {
        // Checked after the participant has left, so an empty list means nobody remote is left.
        if (room.remoteParticipants.isEmpty()) {
            closeRemoteSession()
        }
    }

    override fun onVideoTrackSubscribed(remoteParticipant: RemoteParticipant?, remoteVideoTrack: RemoteVideoTrack?) = Unit

    override fun onVideoTrackUnsubscribed(remoteParticipant: RemoteParticipant?, remoteVideoTrack: RemoteVideoTrack?) = Unit

    override fun onDataTrackSubscribed(remoteParticipant: RemoteParticipant?, remoteDataTrack: RemoteDataTrack?) {
        remoteDataTrack?.setListener(object : RemoteDataTrack.Listener {
            // Binary messages are ignored. Only text messages carry key codes.
            override fun onMessage(remoteDataTrack: RemoteDataTrack, messageBuffer: ByteBuffer) = Unit

            /** A message is a key code the remote side pressed: it is injected as a key press. */
            override fun onMessage(remoteDataTrack: RemoteDataTrack, message: String) {
                // Surrounding whitespace is trimmed, so "\n66 " gives 66. Text that is not an
                // integer is ignored.
                val keyCode = message.trim().toIntOrNull() ?: return
                // If no injection is set, the key press is dropped.
                ScreenShareService.keyEventInjection?.apply {
                    // A down event followed by an up event makes one complete press.
                    injectInputEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode), 0)
                    injectInputEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode), 0)
                }
            }
        })
    }

    override fun onDataTrackUnsubscribed(remoteParticipant: RemoteParticipant?, remoteDataTrack: RemoteDataTrack?) = Unit

    companion object {
        private const val TAG = "RoomManager"

        /**
         * Holds the most recently created manager. Each call to createInstance replaces it.
         */
        private var instance: RoomManager? = null

        @JvmStatic
        fun createInstance(
            context: Context,
            listener: RemoteControlSessionListener,
            mediaProjectionResult: Int,
            mediaProjectionData: Intent?
        ): RoomManager = RoomManager(context, listener, mediaProjectionResult, mediaProjectionData).also { instance = it }

        @JvmStatic
        fun getInstance(): RoomManager? = instance
    }
}
