/*
 * Runs one remote-control session. initiateRemoteSession creates a RoomManager from the stored
 * screen-capture result and intent, then connects it to the named room with the access token.
 * closeRemoteSession releases the room and stops the screen-share service. changeRoomVideoTrack
 * forwards new capture data to the current room. The manager passes itself to RoomManager as its
 * RemoteControlSessionListener.
 */
package com.zebra.zebradna.remotecontrol

import android.content.Context
import android.content.Intent

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.remotecontrol.listeners.RemoteControlSessionListener
import com.zebra.zebradna.remotecontrol.twilio.RoomManager

import app.core.CharCodec
import core.CodePointReader
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder

class RemoteSessionManager(
    private val context: Context,
    private val mediaProjectionResult: Int,
    private val mediaProjectionData: Intent?,
    private val roomName: String,
    private val accessToken: String
) : RemoteControlSessionListener {

    private val tag = EventTextDecoder.decode("", (DisplayKeyProvider.key() xor 9961).toShort())
    /**
     * This is null until initiateRemoteSession runs, and each later call replaces it with a fresh
     * instance.
     */
    private var roomManager: RoomManager? = null

    override fun initiateRemoteSession() {
        // The log message is decoded at runtime.
        val key = (IntKeySource.key() xor 47475).toShort()
        // A second key acts as an offset, and each code becomes encode(cp) - (key + index) +
        // offset. For example, key 10 and offset 3 move the code at index 2 down by 9.
        val offset = (IntKeySource.key() xor 62411).toShort()
        val codes = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            codes[index] = codec.decode(codec.encode(codePoint) - (key + index) + offset)
            index++
        }
        ZDNALog.i(tag, String(codes, 0, index))
        roomManager = RoomManager.createInstance(
            context,
            this,
            mediaProjectionResult,
            mediaProjectionData
        )
        // The room name and token are fixed at construction, so every connect made by this
        // instance uses the same room.
        roomManager?.connectToRoom(roomName, accessToken)
    }

    override fun closeRemoteSession() {
        ZDNALog.i(tag, JsonKeyDecoder.restore("", (DisplayKeyProvider.key() xor 24594).toShort()))
        roomManager?.releaseRoomResources()
        // The service stops even when no room was ever created, because only the release above
        // depends on roomManager.
        ScreenShareService.stopService(context)
    }

    override fun changeRoomVideoTrack(mediaProjectionResult: Int, mediaProjectionData: Intent?) {
        // RoomManager takes the data first and the result second, the reverse of this method's
        // parameter order.
        roomManager?.changeVideoTrack(mediaProjectionData, mediaProjectionResult)
    }
}
