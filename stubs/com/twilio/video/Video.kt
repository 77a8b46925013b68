/*
 * Stand-in for the Twilio Video SDK (com.twilio:video-android) and its rooms service, which cannot be
 * had here. Rooms live in this process: clients that connect to the same room name with a valid token
 * (any non-empty one; it names the client's identity) see each other as remote participants, each
 * published track reaches the other clients (published, then subscribed), data track messages are
 * delivered to the subscribers, and leaving a room tells the others. Every event arrives on the main
 * thread. Video frames are not rendered: a screen capturer only reports its format and first frame.
 */
package com.twilio.video

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer

private val main = Handler(Looper.getMainLooper())

object Video {
    private val rooms = mutableMapOf<String, MutableList<Room>>()

    @JvmStatic
    fun connect(context: Context, options: ConnectOptions, listener: Room.Listener): Room {
        val room = Room(options.roomName, LocalParticipant(options.accessToken), listener)
        main.post {
            if (options.accessToken.isEmpty() || options.roomName.isEmpty()) {
                listener.onConnectFailure(room, TwilioException(20101, "Invalid access token or room name"))
                return@post
            }
            val others = rooms.getOrPut(options.roomName) { mutableListOf() }
            room.connected = true
            others.forEach { other -> room.meet(other); other.meet(room) }
            others += room
            options.videoTracks.forEach { room.localParticipant.publishTrack(it) }
            options.dataTracks.forEach { room.localParticipant.publishTrack(it) }
            listener.onConnected(room)
            others.filter { it !== room }.forEach { it.listener.onParticipantConnected(it, it.remoteOf(room)) }
        }
        return room
    }

    internal fun leave(room: Room) {
        val others = rooms[room.name] ?: return
        others.remove(room)
        others.forEach { other ->
            other.forget(room)?.let { other.listener.onParticipantDisconnected(other, it) }
        }
    }

    internal fun clientsBesides(room: Room) = rooms[room.name].orEmpty().filter { it !== room }
}

class ConnectOptions private constructor(
    internal val accessToken: String,
    internal val roomName: String,
    internal val videoTracks: List<LocalVideoTrack>,
    internal val dataTracks: List<LocalDataTrack>
) {
    class Builder(private val accessToken: String) {
        private var roomName = ""
        private var videoTracks = listOf<LocalVideoTrack>()
        private var dataTracks = listOf<LocalDataTrack>()

        fun roomName(name: String) = apply { roomName = name }
        fun videoTracks(tracks: List<LocalVideoTrack>) = apply { videoTracks = tracks }
        fun dataTracks(tracks: List<LocalDataTrack>) = apply { dataTracks = tracks }
        fun build() = ConnectOptions(accessToken, roomName, videoTracks, dataTracks)
    }
}

class Room internal constructor(val name: String, val localParticipant: LocalParticipant, internal val listener: Listener) {
    internal var connected = false
    private val remotes = LinkedHashMap<Room, RemoteParticipant>()

    val remoteParticipants: List<RemoteParticipant> get() = remotes.values.toList()

    init {
        localParticipant.room = this
    }

    internal fun meet(other: Room) {
        remotes[other] = RemoteParticipant(other.localParticipant.identity)
    }

    internal fun remoteOf(other: Room) = remotes.getValue(other)

    internal fun forget(other: Room) = remotes.remove(other)

    fun disconnect() {
        if (!connected) return
        connected = false
        main.post {
            Video.leave(this)
            listener.onDisconnected(this, null)
        }
    }

    interface Listener {
        fun onConnected(room: Room)
        fun onConnectFailure(room: Room, twilioException: TwilioException)
        fun onDisconnected(room: Room, twilioException: TwilioException?)
        fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant)
        fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant)
    }
}

class LocalParticipant internal constructor(val identity: String) {
    internal lateinit var room: Room

    /** Publishes the track to every other client in the room, which subscribes to it. */
    fun publishTrack(track: LocalVideoTrack): Boolean = publish { remote ->
        val publication = RemoteVideoTrackPublication(track.name)
        val remoteTrack = RemoteVideoTrack(track.name)
        remote.listener?.onVideoTrackPublished(remote, publication)
        publication.isTrackSubscribed = true
        remote.listener?.onVideoTrackSubscribed(remote, publication, remoteTrack)
    }

    fun publishTrack(track: LocalDataTrack): Boolean = publish { remote ->
        val publication = RemoteDataTrackPublication(track.name)
        val remoteTrack = RemoteDataTrack(track.name)
        track.subscribers += remoteTrack
        remote.listener?.onDataTrackPublished(remote, publication)
        publication.isTrackSubscribed = true
        remote.listener?.onDataTrackSubscribed(remote, publication, remoteTrack)
    }

    /**
     * Remotes get only onVideoTrackUnpublished here. The SDK first reports
     * onVideoTrackUnsubscribed for a subscribed track.
     */
    fun unpublishTrack(track: LocalVideoTrack): Boolean = publish { remote ->
        remote.listener?.onVideoTrackUnpublished(remote, RemoteVideoTrackPublication(track.name))
    }

    /**
     * The publishing client gets no callback here. The SDK tells it through
     * LocalParticipant.Listener that its track was published.
     */
    private fun publish(deliver: (RemoteParticipant) -> Unit): Boolean {
        if (!room.connected) return false
        Video.clientsBesides(room).forEach { other -> main.post { deliver(other.remoteOf(room)) } }
        return true
    }
}

class RemoteParticipant internal constructor(val identity: String) {
    internal var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        /**
         * No audio track exists in this stub, so none of the audio callbacks is ever called.
         */
        fun onAudioTrackPublished(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onAudioTrackUnpublished(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onAudioTrackSubscribed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, remoteAudioTrack: RemoteAudioTrack)
        fun onAudioTrackSubscriptionFailed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, twilioException: TwilioException)
        fun onAudioTrackUnsubscribed(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication, remoteAudioTrack: RemoteAudioTrack)
        fun onVideoTrackPublished(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
        fun onVideoTrackUnpublished(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
        fun onVideoTrackSubscribed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, remoteVideoTrack: RemoteVideoTrack)
        fun onVideoTrackSubscriptionFailed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, twilioException: TwilioException)
        fun onVideoTrackUnsubscribed(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication, remoteVideoTrack: RemoteVideoTrack)
        fun onDataTrackPublished(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication)
        fun onDataTrackUnpublished(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication)
        fun onDataTrackSubscribed(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication, remoteDataTrack: RemoteDataTrack)
        fun onDataTrackSubscriptionFailed(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication, twilioException: TwilioException)
        fun onDataTrackUnsubscribed(remoteParticipant: RemoteParticipant, remoteDataTrackPublication: RemoteDataTrackPublication, remoteDataTrack: RemoteDataTrack)
        fun onAudioTrackEnabled(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onAudioTrackDisabled(remoteParticipant: RemoteParticipant, remoteAudioTrackPublication: RemoteAudioTrackPublication)
        fun onVideoTrackEnabled(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
        fun onVideoTrackDisabled(remoteParticipant: RemoteParticipant, remoteVideoTrackPublication: RemoteVideoTrackPublication)
    }
}

open class RemoteTrackPublication internal constructor(val trackName: String) {
    /**
     * The SID comes from the hash of the track name, so tracks with the same name share one. The
     * service gives each published track its own SID.
     */
    val trackSid: String = "TR" + trackName.hashCode().toUInt().toString(16)
    /**
     * This is always true, and no enabled or disabled event is ever sent here. In the SDK it
     * follows the remote side enabling or disabling its track.
     */
    val isTrackEnabled: Boolean = true
    var isTrackSubscribed: Boolean = false
        internal set
}

class RemoteAudioTrackPublication internal constructor(trackName: String) : RemoteTrackPublication(trackName)
class RemoteVideoTrackPublication internal constructor(trackName: String) : RemoteTrackPublication(trackName)
class RemoteDataTrackPublication internal constructor(trackName: String) : RemoteTrackPublication(trackName)

class RemoteAudioTrack internal constructor(val name: String) {
    val isEnabled = true
    val isPlaybackEnabled = true
}

class RemoteVideoTrack internal constructor(val name: String) {
    val isEnabled = true
}

class RemoteDataTrack internal constructor(val name: String) {
    val isEnabled = true
    internal var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onMessage(remoteDataTrack: RemoteDataTrack, messageBuffer: ByteBuffer)
        fun onMessage(remoteDataTrack: RemoteDataTrack, message: String)
    }
}

class LocalDataTrack private constructor(val name: String) {
    internal val subscribers = mutableListOf<RemoteDataTrack>()

    /** Delivers the message to every client subscribed to this track. */
    fun send(message: String): Boolean {
        // Only text messages can be sent here, so the ByteBuffer onMessage is never called. The
        // SDK's LocalDataTrack also sends ByteBuffer messages.
        subscribers.toList().forEach { track -> main.post { track.listener?.onMessage(track, message) } }
        return subscribers.isNotEmpty()
    }

    companion object {
        private var created = 0

        @JvmStatic
        fun create(context: Context) = LocalDataTrack("data-${++created}")
    }
}

class VideoDimensions(@JvmField val width: Int, @JvmField val height: Int) {
    companion object {
        @JvmField
        val CIF_VIDEO_DIMENSIONS = VideoDimensions(352, 288)
    }
}

class VideoFormat(@JvmField val dimensions: VideoDimensions, @JvmField val framerate: Int)

class TwilioException(val code: Int, override val message: String) : Exception(message)

/** Captures the screen the media projection result grants; here it only reports its first frame. */
class ScreenCapturer(context: Context, resultCode: Int, screenCaptureIntentData: Intent, private val listener: Listener) {
    var captureFormat = VideoFormat(VideoDimensions.CIF_VIDEO_DIMENSIONS, 30)
        internal set

    internal fun startCapture(format: VideoFormat) {
        captureFormat = format
        main.post { listener.onFirstFrameAvailable() }
    }

    /**
     * This does nothing here, and nothing in this stub uses the media projection result or calls
     * onScreenCaptureError. The SDK's capturer stops capturing frames on this call.
     */
    fun stopCapture() = Unit

    interface Listener {
        fun onScreenCaptureError(errorDescription: String)
        fun onFirstFrameAvailable()
    }
}

class LocalVideoTrack private constructor(val name: String, private val capturer: ScreenCapturer) {
    val videoFormat: VideoFormat get() = capturer.captureFormat

    fun release() = capturer.stopCapture()

    companion object {
        private var created = 0

        @JvmStatic
        fun create(context: Context, enabled: Boolean, capturer: ScreenCapturer, format: VideoFormat? = null): LocalVideoTrack {
            // The enabled argument is ignored and a track is always returned. The SDK's create
            // sets the track's enabled state and gives null when it cannot make the track.
            capturer.startCapture(format ?: capturer.captureFormat)
            return LocalVideoTrack("screen-${++created}", capturer)
        }
    }
}

/** An audio codec a room may prefer, known by name. */
abstract class AudioCodec protected constructor(@JvmField val name: String)
