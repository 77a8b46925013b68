package com.zebra.zebradna.app.core.android.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.zebra.zebradna.R
import com.zebra.zebradna.app.features.enrollment.OnCompleteListener
import com.zebra.zebradna.app.features.enrollment.ServerConfiguration
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.ZDNALog

/**
 * The foreground service that the app's work hangs off: it takes the server configuration from its
 * launch extras and keeps the app's notification up to date.
 */
class KrService : Service(), OnCompleteListener<String> {

    private lateinit var notificationManager: NotificationManager

    override fun onCreate() {
        super.onCreate()
        instance = this
        notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        )
        startForeground(NOTIFICATION_ID, buildNotification(getString(R.string.app_name), true, false))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val configuration = intent?.getStringExtra(Constants.EXTRA_SERVER_CONFIGURATION)
        if (configuration != null) {
            ServerConfiguration(this, this).onEventReceived(configuration)
        }
        return START_STICKY
    }

    /**
     * The server configuration has been stored.
     */
    override fun onComplete(result: String) {
        ZDNALog.i(TAG, result)
    }

    /**
     * Shows [message] in the service's notification.
     */
    fun showMessageInNotification(message: String, ongoing: Boolean, alert: Boolean) {
        notificationManager.notify(NOTIFICATION_ID, buildNotification(message, ongoing, alert))
    }

    private fun buildNotification(message: String, ongoing: Boolean, alert: Boolean): Notification =
        Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setOngoing(ongoing)
            .setOnlyAlertOnce(!alert)
            .build()

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val TAG = "KrService"
        private const val CHANNEL_ID = "zdna_service"
        private const val NOTIFICATION_ID = 1

        private var instance: KrService? = null

        fun isServiceRunning(): Boolean = instance != null

        fun getInstance(): KrService? = instance
    }
}
