package com.zebra.zebradna.app.core.android.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.zebra.zebradna.R
import com.zebra.zebradna.app.core.android.receivers.BroadcastEventHandler
import com.zebra.zebradna.app.core.enterprise.FeedbackChannelHelper
import com.zebra.zebradna.app.core.android.workers.InstalledAppInfoWorker
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthCallback
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import com.zebra.zebradna.app.features.communication.listeners.DocumentUpdateListener
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.enrollment.OnCompleteListener
import com.zebra.zebradna.app.features.enrollment.ServerConfiguration
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.Utils
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.features.deployment.DeploymentConfigPresenter
import com.zebra.zebradna.domain.features.fota.FOTAHandler
import com.zebra.zebradna.domain.interfaces.IEventListener
import com.zebra.zebradna.domain.model.EMMFeedbackModel

/**
 * The foreground service that the app's work hangs off: it takes the server configuration from its
 * launch extras, signs in to the server with it, hands each deployment the server assigns to the
 * deployment presenter and keeps the app's notification up to date.
 */
class KrService : Service(), OnCompleteListener<String>, FirebaseAuthCallback {

    /**
     * Lazy, so the manager is created only on first use, once the service has its context
     * attached.
     */
    private val firebaseDataManager by lazy { FirebaseDataManager.getInstance(this) }

    /** New deployments for this device go to the deployment presenter. */
    private val deploymentListener = object : DocumentUpdateListener {
        // Each added deployment runs through a fresh presenter, keyed by its document id.
        override fun onDocumentAdded(documentChange: DocumentChange) =
            DeploymentConfigPresenter(this@KrService).executeConfig(documentChange.document.id)

        override fun onDocumentModified(documentChange: DocumentChange) = ZDNALog.i(TAG, documentChange.document.id)

        override fun onDocumentRemoved(documentChange: DocumentChange) = ZDNALog.i(TAG, documentChange.document.id)
    }

    /** Changes to this device's document. */
    private val deviceListener = object : DocumentUpdateListener {
        override fun onDocumentAdded(documentChange: DocumentChange) = ZDNALog.i(TAG, documentChange.document.id)

        override fun onDocumentModified(documentChange: DocumentChange) = ZDNALog.i(TAG, documentChange.document.id)

        override fun onDocumentRemoved(documentChange: DocumentChange) = ZDNALog.i(TAG, documentChange.document.id)
    }

    /**
     * Set once signing in leads to listening; it stays set for the life of this instance.
     */
    private var listening = false

    private val fotaTimer = Handler(Looper.getMainLooper())

    private val broadcastEventHandler by lazy { BroadcastEventHandler(this) }

    /** The dock state goes to the device's document. */
    private val dockListener = object : IEventListener<Int?> {
        // A null dock state is written to the field as null.
        override fun onEventReceived(data: Int?) = firebaseDataManager.updateFirebaseDocument(
            DeviceUtils.getDeviceDocumentPath(this@KrService), mapOf(Constants.FIELD_DOCK_STATE to data),
            object : FirebaseListener<Any> {})
    }

    /** A removed app leaves the server's inventory of installed apps. */
    private val packageRemovedListener = object : IEventListener<String> {
        override fun onEventReceived(data: String) = syncInstalledApps()
    }

    /** The managed configuration from the device's management app is the server configuration. */
    private val managedConfigListener = object : IEventListener<Bundle> {
        override fun onEventReceived(data: Bundle) = applyConfiguration(data.getString(Constants.EXTRA_SERVER_CONFIGURATION))
    }

    /**
     * Set in onCreate; showing a message before then throws.
     */
    private lateinit var notificationManager: NotificationManager

    override fun onCreate() {
        super.onCreate()
        // Set here and cleared in onDestroy, so isServiceRunning and getInstance see the service
        // only while it is alive.
        instance = this
        notificationManager = getSystemService(NotificationManager::class.java)
        // The channel must exist before any notification is posted on it, so it is created before
        // startForeground.
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        )
        // Posted under NOTIFICATION_ID, which later messages reuse to replace this notification.
        startForeground(NOTIFICATION_ID, buildNotification(getString(R.string.app_name), true, false))
        broadcastEventHandler.apply {
            registerForConnectionChangeEvent()
            registerForBatterySwapEvent()
            registerDockEvent(dockListener)
            registerForPackageRemovedEvent(packageRemovedListener)
            registerZdnaManageConfig(managedConfigListener)
        }
        Utils.scheduleJob(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        applyConfiguration(intent?.getStringExtra(Constants.EXTRA_SERVER_CONFIGURATION))
        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand with a null intent; applyConfiguration then does nothing.
        return START_STICKY
    }

    private fun applyConfiguration(configuration: String?) {
        // A missing configuration, as on a sticky restart, leaves the stored one in place.
        if (configuration != null) {
            // This service is both the context and the listener, so onComplete runs once the
            // configuration is stored.
            ServerConfiguration(this, this).onEventReceived(configuration)
        }
    }

    /**
     * The server configuration has been stored: sign in to the server with it.
     */
    override fun onComplete(result: String) {
        ZDNALog.i(TAG, result)
        firebaseDataManager.createFirebase(
            SharedPreferenceHandler.getString(this, Constants.SETTING_API_KEY),
            SharedPreferenceHandler.getString(this, Constants.SETTING_PROJECT_ID),
            SharedPreferenceHandler.getString(this, Constants.SETTING_APP_ID),
            SharedPreferenceHandler.getString(this, Constants.SETTING_DATABASE_URL),
            this
        )
    }

    /**
     * Shows how signing in went, and reports it to the device's management app as a keyed app state.
     */
    override fun onAuthComplete(resultCode: Int, message: String) {
        showMessageInNotification(message, true, resultCode != 0)
        // A result code of 0 means success; any other code reports an error and makes the
        // notification alert.
        val severity = if (resultCode == 0) Constants.APP_STATE_SEVERITY_INFO else Constants.APP_STATE_SEVERITY_ERROR
        FeedbackChannelHelper(this).sendFeedback(EMMFeedbackModel(Constants.APP_STATE_SIGN_IN, severity, message, resultCode.toString()))
    }

    /**
     * Once signed in, listen for the deployments assigned to this device and for changes to its document.
     */
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        // This runs from the auth state listener and from the connection receiver, possibly many
        // times; the flag keeps the listeners registered only once.
        if (firebaseAuth.currentUser == null || listening) {
            return
        }
        listening = true
        firebaseDataManager.listenToNewDeployments(
            DeviceUtils.getModel(),
            DeviceUtils.getSerial(this),
            SharedPreferenceHandler.getString(this, Constants.SETTING_TENANT_ID),
            deploymentListener
        )
        firebaseDataManager.listenToDeviceChangeEvent(deviceListener)
        // the server's inventory of installed apps is brought up to date once signed in
        syncInstalledApps()
    }

    private fun syncInstalledApps() {
        // REPLACE cancels a pending or running sync, so only the latest request runs.
        WorkManager.getInstance(this).enqueueUniqueWork(
            InstalledAppInfoWorker.workName,
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(InstalledAppInfoWorker::class.java).addTag(InstalledAppInfoWorker.workTag).build()
        )
    }

    /**
     * Shows [message] in the service's notification.
     */
    fun showMessageInNotification(message: String, ongoing: Boolean, alert: Boolean) {
        // Reusing the foreground notification's id replaces it rather than adding a second
        // notification.
        notificationManager.notify(NOTIFICATION_ID, buildNotification(message, ongoing, alert))
    }

    /**
     * Shows the firmware update status in the notification every [intervalMillis] from now on.
     */
    fun initFOTATimer(intervalMillis: Long) {
        // Clearing earlier callbacks first means repeated calls leave one timer, at the latest
        // interval.
        fotaTimer.removeCallbacksAndMessages(null)
        fotaTimer.postDelayed(object : Runnable {
            override fun run() {
                showMessageInNotification(FOTAHandler.getInstance(this@KrService).getFOTAStatus(), true, false)
                // Reschedules itself until onDestroy clears the handler. With an interval of
                // 60000, the status shows at 1, 2, 3 minutes and so on, never immediately.
                fotaTimer.postDelayed(this, intervalMillis)
            }
        }, intervalMillis)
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
        // Stops the timer so it no longer updates the notification of a destroyed service.
        fotaTimer.removeCallbacksAndMessages(null)
        broadcastEventHandler.apply {
            unRegisterConnectionChangeEvent()
            unRegisterBatterySwapEvent()
            unregisterDockEvent()
            unregisterForPackageRemovedEvent()
            unregisterZdnaManageConfig()
        }
        // undo what signing in set up, so that a later service signs in and listens for itself
        firebaseDataManager.listenerRegistration?.remove()
        firebaseDataManager.authHandler?.removeAuthStateListener()
        firebaseDataManager.doFirebaseSignout()
        firebaseDataManager.authHandler = null
        FirebaseAuthHandler.sharedInstance = null
        // Cleared before super.onDestroy, so isServiceRunning reports false from here on.
        instance = null
        super.onDestroy()
    }

    /**
     * The service is started, never bound: binding gets no interface.
     */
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
