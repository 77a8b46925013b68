/*
 * Stand-in for the device manager, a service on the device that applies configuration requests.
 * It answers each request over its Messenger with a feedback list computed from the request: a
 * request with content is applied and reported as such; an empty one is refused with a failed status.
 */
package com.zebra.devicemanager

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import org.json.JSONArray
import org.json.JSONObject

class DeviceManagerService : Service() {

    /** Every request this service was given, oldest first. */
    val requests = mutableListOf<String>()

    private val messenger = Messenger(Handler(Looper.getMainLooper()) { message ->
        val request = message.data.getString("request").orEmpty()
        requests += request
        val feedback = JSONObject()
        if (request.isBlank()) {
            feedback.put("status", "failed").put("message", "empty request")
        } else {
            feedback.put("message", "applied ${request.length} characters")
        }
        val reply = Message.obtain(null, message.what)
        reply.data = Bundle().apply { putString("response", JSONArray().put(feedback).toString()) }
        message.replyTo.send(reply)
        true
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder
}
