package com.zebra.zebradna.remotecontrol

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zebra.zebradna.remotecontrol.listeners.IEventInjection

/**
 * The service that holds the screen capture while a remote session runs.
 */
class ScreenShareService : Service() {

    /**
     * The service cannot be bound. Callers start and stop it by intent.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** Injects the remote side's input into the device, where the device grants it. */
        @JvmStatic
        var keyEventInjection: IEventInjection? = null

        @JvmStatic
        fun stopService(context: Context) {
            context.stopService(Intent(context, ScreenShareService::class.java))
        }
    }
}
