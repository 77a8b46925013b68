/*
 * Builds and tears down a Twilio screen-share video track from an Android media projection result.
 * createVideoTrack makes a ScreenCapturer and then a LocalVideoTrack, choosing between
 * secondary-display dimensions at 30 fps and the capturer's own default format, and keeps both in
 * fields. stopScreenCapture and releaseVideoResources later act on those fields. If setup throws,
 * the error is logged and the remote session is closed through RoomManager. One instance is shared
 * through getInstance, and it keeps the context from the first call.
 */
package com.zebra.zebradna.remotecontrol.twilio

import android.content.Context
import android.content.Intent
import app.core.CharCodec
import app.core.ClientKeyProvider
import core.CodePointReader
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import core.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import com.twilio.video.LocalVideoTrack
import com.twilio.video.ScreenCapturer
import com.twilio.video.VideoDimensions
import com.twilio.video.VideoFormat
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.remotecontrol.ScreenShareService
import com.zebra.zebradna.remotecontrol.utils.RcUtils

/**
 * Video Track Manager is used to manage the video track services
 */
class VideoTrackManager private constructor(private val context: Context) {
    /**
     * Holds the track from the most recent successful creation. createVideoTrack returns this
     * field, so if setup throws before assignment, the caller gets whatever was stored before,
     * which may be null.
     */
    private var localVideoTrack: LocalVideoTrack? = null
    /**
     * Log tag used by every message in this class, computed once at construction from a seed-based
     * key.
     */
    private val tag =
        DimensionTextDecoder.decode("", (ClientKeyProvider.seed() xor 0x35a2).toShort())
    /**
     * Reassigned on each createVideoTrack call. stopScreenCapture acts only on the capturer stored
     * here.
     */
    private var screenCapturer: ScreenCapturer? = null
    /**
     * Fetched once at construction. It is used only to close the remote session when track setup
     * fails.
     */
    private val roomManager: RoomManager? = RoomManager.getInstance()

    /**
     * Create a video track for screen sharing
     * This function is responsible for initializing the video track with the specified media projection parameters.
     */
    fun createVideoTrack(
        mediaProjectionResultCode: Int,
        mediaProjectionIntentData: Intent
    ): LocalVideoTrack? {
        val trackFormatPrefix = EventTextDecoder.decode(
            "",
            (DisplayKeyProvider.seed() xor 0x31d2).toShort(),
            (DisplayKeyProvider.seed() xor 0x57af).toShort()
        )
        // Key and step for the per-code-point transform below. The value at index i is offset by
        // (i * step) xor key, so with step 3 and key 5, index 2 adds 6 xor 5 = 3.
        val flagKey = (KeyOffsetSource.seed() xor 0x2a19).toShort().toInt()
        val flagStep = (KeyOffsetSource.seed() xor 0x6d5c).toShort().toInt()
        // The array is sized to the source length, and flagIndex counts the code points actually
        // written, so the String below uses only those.
        val flagCodePoints = IntArray("".length)
        val flagReader = CodePointReader("")
        var flagIndex = 0
        while (flagReader.hasNext()) {
            val codePoint = flagReader.nextCodePoint()
            val codec = CharCodec.of(codePoint)
            flagCodePoints[flagIndex] =
                codec.encode(((flagIndex * flagStep) xor flagKey) + codec.decode(codePoint))
            flagIndex++
        }
        val flagPrefix = String(flagCodePoints, 0, flagIndex)
        try {
            // This is null when keyEventInjection is absent, and that sends control to the
            // default-format branch.
            val secondaryScreenFlag =
                ScreenShareService.keyEventInjection?.getSecondaryScreenFlag()
            ZDNALog.i(
                tag, StringBuilder()
                    .append(flagPrefix)
                    .append(secondaryScreenFlag)
                    .toString()
            )
            val desktopView = RcUtils.isDesktopViewConditionsMet(context)
            val frameRateSeparator = JsonKeyDecoder.decode(
                "",
                (SeedKeyA.seed() xor 0x77aa).toShort(),
                (SeedKeyA.seed() xor 0xfe2).toShort()
            )
            // The key comes from a 32-bit mask and is then truncated to Short before widening back
            // to Int.
            val formatKey = (SeedKeyE.seed() xor 0xffffeb2c.toInt()).toShort().toInt()
            val formatCodePoints = IntArray("".length)
            val formatReader = CodePointReader("")
            var formatIndex = 0
            while (formatReader.hasNext()) {
                val codePoint = formatReader.nextCodePoint()
                val codec = CharCodec.of(codePoint)
                val table = KeyTable.values
                // Each value has table[i mod size] xor (key + i) subtracted from it, and the table
                // wraps. With a table of size 4, index 5 uses table[1] xor (key + 5).
                formatCodePoints[formatIndex] = codec.encode(
                    codec.decode(codePoint) - (table[formatIndex % table.size].toInt() xor (formatKey + formatIndex))
                )
                formatIndex++
            }
            val captureFormatPrefix = String(formatCodePoints, 0, formatIndex)
            // Secondary-display sizing is used only when desktop-view conditions hold and the flag
            // is exactly 1. Any other value, including null, falls through to the default capture
            // format.
            if (desktopView && secondaryScreenFlag != null && secondaryScreenFlag == 1) {
                ZDNALog.i(
                    tag,
                    DimensionTextDecoder.decodeKeyed(
                        "",
                        (DisplayKeyProvider.seed() xor 0x1952).toShort(),
                        (DisplayKeyProvider.seed() xor 0x55ed).toShort()
                    )
                )
                screenCapturer = ScreenCapturer(
                    context,
                    mediaProjectionResultCode,
                    mediaProjectionIntentData,
                    captureListener
                )
                // Capture at the size of the secondary display
                val screenMetrics = RcUtils.getSecondaryDisplayMetrics(context)
                // If no secondary display metrics are available, the !! throws. The catch below
                // handles it by logging and closing the remote session.
                val customDimensions = VideoDimensions(
                    screenMetrics!!.width,
                    screenMetrics.height
                )
                // The frame rate is fixed at 30 fps, and the size matches the secondary display.
                val videoFormat =
                    VideoFormat(customDimensions, 30)
                // This logs the capturer's own captureFormat, not the custom videoFormat, so the
                // two can differ here.
                ZDNALog.i(
                    tag,
                    StringBuilder()
                        .append(captureFormatPrefix)
                        .append(screenCapturer!!.captureFormat.dimensions.width)
                        .append('x')
                        .append(screenCapturer!!.captureFormat.dimensions.height)
                        .append(frameRateSeparator)
                        .append(screenCapturer!!.captureFormat.framerate)
                        .toString()
                )
                // The explicit videoFormat makes the track use the secondary display size. The
                // true argument creates the track enabled.
                localVideoTrack = LocalVideoTrack.create(
                    context,
                    true,
                    screenCapturer!!,
                    videoFormat
                )

                // Reports the format the track ended up with. -1 stands in for a dimension if the
                // track or its format is null.
                ZDNALog.i(
                    tag,
                    StringBuilder().append(trackFormatPrefix)
                        .append(localVideoTrack?.videoFormat?.dimensions?.width ?: -1)
                        .append('x')
                        .append(localVideoTrack?.videoFormat?.dimensions?.height ?: -1)
                        .append(frameRateSeparator).append(
                            localVideoTrack?.videoFormat?.framerate
                        )
                        .toString()
                )
            } else {
                screenCapturer = ScreenCapturer(
                    context,
                    mediaProjectionResultCode,
                    mediaProjectionIntentData,
                    captureListener
                )
                ZDNALog.i(
                    tag,
                    StringBuilder()
                        .append(captureFormatPrefix)
                        .append(screenCapturer!!.captureFormat.dimensions.width)
                        .append('x')
                        .append(screenCapturer!!.captureFormat.dimensions.height)
                        .append(frameRateSeparator)
                        .append(screenCapturer!!.captureFormat.framerate)
                        .toString()
                )
                // No format is passed, so the track uses the capturer's default capture format.
                localVideoTrack = LocalVideoTrack.create(
                    context,
                    true,
                    screenCapturer!!
                )
            }
        } catch (e: Exception) {
            // The error log joins a decoded prefix with the exception message, which may be null.
            ZDNALog.e(
                tag,
                JsonKeyDecoder.decodeKeyed(
                    "",
                    (SeedKeyA.seed() xor 0x13fb).toShort(),
                    (SeedKeyA.seed() xor 0x6dba).toShort()
                ) + e.message
            )
            // Any failure during capturer or track setup ends the remote session rather than
            // leaving it open without video.
            roomManager?.closeRemoteSession()
        }
        return localVideoTrack
    }


    /**
     * Release all video resources
     */
    fun releaseVideoResources() {
        // Key for the transform below, which adds 3 * key + index to each code point's decoded
        // value.
        val key = (RoomKeyProvider.seed() xor 0xffffb8cf.toInt()).toShort().toInt()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.nextCodePoint()
            val codec = CharCodec.of(codePoint)
            codePoints[index] = codec.encode(key + key + key + index + codec.decode(codePoint))
            index++
        }
        ZDNALog.i(
            tag,
            String(codePoints, 0, index)
        )

        // Nulling the field after release makes a repeated call a no-op. The screen capturer is
        // not touched here.
        localVideoTrack?.release()
        localVideoTrack = null

    }

    /**
     * Stop the screen capturing
     */
    fun stopScreenCapture() {
        try {
            val key = (KeyOffsetSource.seed() xor 0x50cc).toShort().toInt()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.of(codePoint)
                // Each decoded value has 2 * key + index subtracted from it.
                codePoints[index] = codec.encode(codec.decode(codePoint) - (key + key + index))
                index++
            }
            ZDNALog.i(
                tag,
                String(codePoints, 0, index)
            )
            // This only stops capture and does not release the track. Exceptions are logged and
            // not rethrown.
            screenCapturer?.stopCapture()
        } catch (e: Exception) {
            ZDNALog.e(
                tag,
                JsonKeyDecoderAlt.decode("", (SeedKeyE.seed() xor 0xffffddcf.toInt()).toShort()) + e.message
            )
        }

    }

    /**
     * The listener is handed to every ScreenCapturer built by createVideoTrack. As a property, it
     * is initialized when the instance is constructed.
     */
    private val captureListener: ScreenCapturer.Listener =
        object : ScreenCapturer.Listener {
            override fun onFirstFrameAvailable() {
                val key = (IntKeySource.seed() xor 0x2c12).toShort().toInt()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.nextCodePoint()
                    val codec = CharCodec.of(codePoint)
                    // Each decoded value has key xor index subtracted from it.
                    codePoints[index] = codec.encode(codec.decode(codePoint) - (key xor index))
                    index++
                }
                ZDNALog.i(
                    tag,
                    String(codePoints, 0, index)
                )
            }

            // Capture errors are only logged here. Unlike setup failures, they do not close the
            // remote session.
            override fun onScreenCaptureError(errorDescription: String) {
                ZDNALog.e(
                    tag,
                    DimensionTextDecoder.decode("", (DisplayKeyProvider.seed() xor 0x64c9).toShort()) + errorDescription
                )
            }
        }


    /**
     * Returns the context kept from construction, which is the one passed to the first getInstance
     * call.
     */
    fun getContext(): Context {
        return context
    }

    companion object {
        private var instance: VideoTrackManager? = null

        /**
         * Creates the instance lazily on the first call. Later calls ignore their context argument
         * and return the existing instance.
         */
        fun getInstance(context: Context): VideoTrackManager? {
            if (instance == null) {
                instance = VideoTrackManager(context)
            }
            return instance
        }
    }
}
