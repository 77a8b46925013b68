package com.zebra.zebradna

import android.content.Intent
import android.widget.TextView
import com.zebra.zebradna.app.utils.Constants
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * Starts the app under Robolectric as a Zebra device would: boots the Application, opens the launch
 * screen by hand and then with launch extras, and prints what the screen shows and which service started.
 * Run it alone: see the README.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppRun {

    @Test
    fun start() {
        // The launch screen refuses other makers, so this is set before the first activity is
        // built.
        ShadowBuild.setManufacturer("Zebra Technologies")
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val extras = Intent(app, MainActivity::class.java).putExtra(Constants.EXTRA_SERVER_CONFIGURATION, "0123456789ab")
        // A null intent makes Robolectric build the activity with its default launch intent, as a
        // launch by hand would.
        for ((launch, intent) in listOf("by hand" to null, "with extras" to extras)) {
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            println("Launched $launch:")
            for (id in intArrayOf(R.id.txtStatus, R.id.txtVersion, R.id.txtExitStatus)) {
                println("  ${activity.resources.getResourceEntryName(id)}: ${activity.findViewById<TextView>(id).text}")
            }
            // nextStartedService takes the service off the started list, so each launch prints
            // only what it started itself, or null if nothing started.
            println("  service started: ${shadowOf(app).nextStartedService?.component?.className}")
        }
    }
}
