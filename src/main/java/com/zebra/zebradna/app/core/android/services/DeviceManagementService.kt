/*
 * Calls run in a fixed order: bindZdmService() asks the system to bind, and only after
 * onServiceConnected has passed a Messenger to the callback can submitRequest be given that
 * Messenger. Each request carries its own reply Messenger on the main looper, and the reply both
 * unbinds this connection and passes the response string and the caller's config back to the
 * callback.
 */
package com.zebra.zebradna.app.core.android.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.zdm.IZDMCallback
import com.zebra.zebradna.domain.model.Config

/**
 * Binds the device manager's service and talks to it over its Messenger: a request goes out as a
 * message, the answer comes back to [callback].
 */
class DeviceManagementService(private val callback: IZDMCallback) : ServiceConnection {

    private val context: Context = AppConfigurationUtilityService.applicationContext()

    fun bindZdmService() {
        val intent = Intent(Constants.DEVICE_MANAGER_ACTION).setPackage(Constants.DEVICE_MANAGER_PACKAGE)
        context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) = callback.onZDMReady(Messenger(binder))

    override fun onServiceDisconnected(name: ComponentName?) = Unit

    fun submitRequest(messenger: Messenger, request: String, config: Config?) {
        // The reply handler runs on the main thread, and returning true marks the message as
        // handled.
        val replies = Messenger(Handler(Looper.getMainLooper()) { reply ->
            context.unbindService(this)
            callback.onResult(reply.data.getString(Constants.DEVICE_MANAGER_RESPONSE), config)
            true
        })
        val message = Message.obtain(null, Constants.DEVICE_MANAGER_REQUEST)
        message.data = Bundle().apply { putString(Constants.DEVICE_MANAGER_REQUEST_DATA, request) }
        // replyTo tells the remote side where to answer; without it the reply handler never fires
        // and the service stays bound.
        message.replyTo = replies
        messenger.send(message)
    }
}
