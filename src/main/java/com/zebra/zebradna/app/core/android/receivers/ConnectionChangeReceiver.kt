package com.zebra.zebradna.app.core.android.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.firebase.auth.FirebaseAuth
import com.zebra.zebradna.app.core.android.services.KrService

/**
 * When the device is back on a network, the running service signs in and listens to the server again.
 */
class ConnectionChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // activeNetwork is null while offline, so a disconnect broadcast does nothing.
        val network = context.getSystemService(ConnectivityManager::class.java)?.activeNetwork
        if (network != null) {
            // Nothing happens unless a service instance is running; the service itself skips the
            // call when signed out or already listening.
            KrService.getInstance()?.onAuthStateChanged(FirebaseAuth.getInstance())
        }
    }
}
