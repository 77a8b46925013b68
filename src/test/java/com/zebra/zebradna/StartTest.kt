/*
 * Checks the app's start path under Robolectric, with the manufacturer set to the device maker's
 * name before each test. It checks that the Application registers itself and opens its database.
 * It checks that the launch screen shows its status and version, starts the background service,
 * and finishes after a countdown. It also checks that launch extras are passed on to that service
 * and that other makers are refused with a toast. The last test starts the service directly and
 * checks that it reports itself running, stores its configuration, posts notifications and stops
 * when destroyed.
 */
package com.zebra.zebradna

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.core.AppContextHolder
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.core.android.services.KrService
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * otherDeviceMakerIsRefused replaces this manufacturer after setup has run.
     */
    @Before
    fun zebraDevice() = ShadowBuild.setManufacturer("Zebra Technologies")

    @Test
    fun appStartHoldsTheApplicationAndOpensTheDatabase() {
        assertSame(app, AppContextHolder.application)
        // The Application class is itself AppConfigurationUtilityService, and its static database
        // must be open once the app has started.
        assertTrue(app is AppConfigurationUtilityService)
        assertNotNull(AppConfigurationUtilityService.database.databaseDao())
    }

    @Test
    fun launchedByHandShowsStatusStartsServiceAndClosesAfterCountdown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(app.getString(R.string.enroll_cannot_launch_manually), activity.findViewById<TextView>(R.id.txtStatus).text)
        assertEquals(app.getString(R.string.version, activity.packageManager.getPackageInfo(app.packageName, 0).versionName),
            activity.findViewById<TextView>(R.id.txtVersion).text)
        // nextStartedService takes the oldest recorded service start that has not yet been read.
        assertEquals(KrService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Advancing the main looper by 1.5 s must show the countdown text but must not finish the
        // activity yet.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertTrue(activity.findViewById<TextView>(R.id.txtExitStatus).text.startsWith(app.getString(R.string.enrolling_closing_in)))
        assertFalse(activity.isFinishing)
        // Five more seconds run past the countdown, after which the activity finishes itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launchedWithExtrasHandsThemToTheService() {
        // The setting under the empty key is set to true first, so the launch can be seen clearing
        // it to false.
        SharedPreferenceHandler.setBoolean(app, "", true)
        val launch = Intent(app, MainActivity::class.java).putExtra(Constants.EXTRA_SERVER_CONFIGURATION, "a;b")
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        assertFalse(SharedPreferenceHandler.getBoolean(app, ""))
        val started = shadowOf(app).nextStartedService
        // The extra reaches the started service's intent with its value unchanged.
        assertEquals("a;b", started.getStringExtra(Constants.EXTRA_SERVER_CONFIGURATION))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun otherDeviceMakerIsRefused() {
        ShadowBuild.setManufacturer("Other")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(app.getString(R.string.unsupported_device), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // No service start was recorded, so nextStartedService is null.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun serviceStoresTheConfigurationAndShowsMessages() {
        val start = Intent(app, KrService::class.java).putExtra(Constants.EXTRA_SERVER_CONFIGURATION, "0123456789ab")
        // create followed by startCommand with flags 0 and start id 1 matches a first start
        // delivered by the system.
        val service = Robolectric.buildService(KrService::class.java, start).create().startCommand(0, 1).get()

        assertTrue(KrService.isServiceRunning())
        assertSame(service, KrService.getInstance())
        // every setting key is hidden, so the one stored last stands under the empty key
        assertTrue(SharedPreferenceHandler.getString(app, "").isNotEmpty())

        service.showMessageInNotification("hello", false, true)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // android.text is the notification's body extra, and last() reads the most recently posted
        // notification.
        assertEquals("hello", shadowOf(manager).allNotifications.last().extras.getString("android.text"))

        // Calling onDestroy directly must clear the static running state.
        service.onDestroy()
        assertFalse(KrService.isServiceRunning())
    }
}
