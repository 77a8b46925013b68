/*
 * Stand-in for a value-add (ZVA) service on the device, which takes configuration requests through
 * IZVAService. It answers each request from the request itself: the JSON it was given, with the
 * number of settings it applied.
 */
package com.zebra.valueadd

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.json.JSONObject

class ValueAddService : Service() {

    /** Every request this service was given, oldest first. */
    val requests = mutableListOf<String>()

    private val binder = object : IZVAService.Stub() {
        override fun processZVARequest(str: String): String {
            requests += str
            val settings = runCatching { JSONObject(str) }.getOrNull()
            return JSONObject()
                .put("message", if (settings == null) "not a JSON request" else "applied ${settings.length()} settings")
                .put("request", str)
                .toString()
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
