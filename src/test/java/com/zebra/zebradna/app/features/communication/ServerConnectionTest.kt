/*
 * Tests the service's sign-in and data paths against Firebase under Robolectric. A started service
 * signs in as token:<Android id>, shows success on the launch screen and in its notification, and
 * writes the app's package to an inventory document. A destroyed service leaves the user signed
 * out, and a later service signs in again with a new listener registration. An empty id fails
 * sign-in. The data manager's create, read, update and delete calls each report through a
 * FirebaseListener in call order. Every test begins with the maker set and the server connection
 * singletons cleared.
 */
package com.zebra.zebradna.app.features.communication

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.zebra.zebradna.MainActivity
import com.zebra.zebradna.R
import com.zebra.zebradna.app.core.android.services.KrService
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthCallback
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.awaitMain
import com.zebra.zebradna.resetServerConnection
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class ServerConnectionTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowBuild.setManufacturer("Zebra Technologies")
        resetServerConnection()
    }

    private fun startService(udi: String): KrService {
        // The Android id chosen by each test becomes part of the signed-in uid.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, udi)
        val start = Intent(app, KrService::class.java).putExtra(Constants.EXTRA_SERVER_CONFIGURATION, "0123456789ab")
        return Robolectric.buildService(KrService::class.java, start).create().startCommand(0, 1).get()
    }

    private fun notificationText(): String? {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Body text of the most recent notification, or null when none has been posted.
        return shadowOf(manager).allNotifications.lastOrNull()?.extras?.getString("android.text")
    }

    @Test
    fun serviceStartSignsInAndTheLaunchScreenShowsTheServiceRunning() {
        // The activity exists before the service starts, so its status view must change once the
        // service is running.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        startService("udi-1")

        val status = activity.findViewById<TextView>(R.id.txtStatus)
        assertTrue(awaitMain { status.text == app.getString(R.string.service_running) })
        // The uid is token: followed by the Android id this test set, here udi-1.
        assertEquals("token:udi-1", FirebaseAuth.getInstance().currentUser!!.uid)
        assertTrue(awaitMain { notificationText() == app.getString(R.string.success) })

        // once signed in, the installed apps go to the server's inventory; the hidden collection and id
        // pieces read as "", so the document stands under the setting stored last, the model and serial
        val inventory = FirebaseFirestore.getInstance()
            .document("${SharedPreferenceHandler.getString(app, "")}${DeviceUtils.getModel()}_${DeviceUtils.getSerial(app)}//null")
        // Once written, the inventory document holds the app's own package name.
        assertTrue(awaitMain { inventory.get().result.getString(Constants.APP_PACKAGE_NAME) == app.packageName })
    }

    @Test
    fun aStoppedServiceStaysSignedOutAndTheNextServiceSignsInAndListens() {
        // The test watches this manager's listenerRegistration, so the service must be using this
        // same instance.
        val manager = FirebaseDataManager.getInstance(app)
        val first = startService("udi-3")
        assertTrue(awaitMain { manager.listenerRegistration != null })
        // Kept so that the second service's registration can be told apart from the first one's.
        val firstRegistration = manager.listenerRegistration

        first.onDestroy()
        // The predicate never holds, so this only gives the sign-out 1.5 s to finish.
        awaitMain(1500) { false }
        assertEquals(null, FirebaseAuth.getInstance().currentUser)

        // as the self-update receiver or the watchdog would, once the first one is gone
        startService("udi-3")
        // A registration that is present but different from the first shows that the second
        // service listened again.
        assertTrue(awaitMain { manager.listenerRegistration.let { it != null && it !== firstRegistration } })
    }

    @Test
    fun signInFailsForADeviceWithoutId() {
        // An empty Android id makes sign-in fail, which the notification reports.
        startService("")

        assertTrue(awaitMain { notificationText() == app.getString(R.string.mdna_authentication_failed) })
        assertEquals(null, FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun documentsAreCreatedReadUpdatedAndDeleted() {
        val manager = FirebaseDataManager.getInstance(app)
        // The CRUD calls below run after this setup, and its callback ignores both events.
        manager.createFirebase("", "", "", "", object : FirebaseAuthCallback {
            override fun onAuthComplete(resultCode: Int, message: String) = Unit
            override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) = Unit
        })
        val path = "deployments/doc-crud"
        val outcomes = mutableListOf<String>()
        // Outcomes are appended in order, and onComplete records the read document's fields sorted
        // by key.
        val listener = object : FirebaseListener<Any> {
            override fun onSuccessListener(data: Any?) { outcomes += "ok" }
            override fun onFailureListener(err: Any?) { outcomes += "failed" }
            override fun onComplete(data: Any?) {
                @Suppress("UNCHECKED_CAST")
                outcomes += (data as Task<DocumentSnapshot>).result.data!!.toSortedMap().toString()
            }
        }

        // The document does not exist yet, so this update fails and gives the first "failed".
        manager.updateFirebaseDocument(path, mapOf("count" to 1L), listener)
        // Each wait lasts until one more outcome has arrived, so the calls run strictly one after
        // another.
        awaitMain { outcomes.size == 1 }
        manager.createFirebaseDocument(path, mapOf("count" to 1L, "name" to "a"), listener)
        awaitMain { outcomes.size == 2 }
        // Incrementing count 1 by 2 gives 3, which the read below sees as {count=3, name=a}.
        manager.updateFirebaseDocument(path, mapOf("count" to FieldValue.increment(2L)), listener)
        awaitMain { outcomes.size == 3 }
        manager.getFirebaseDocument(path, listener)
        awaitMain { outcomes.size == 4 }
        manager.deleteFirebaseDocument(path, listener)
        awaitMain { outcomes.size == 5 }

        assertEquals(listOf("failed", "ok", "ok", "{count=3, name=a}", "ok"), outcomes)
        // After the delete, a fresh read finds no document.
        assertFalse(FirebaseFirestore.getInstance().document(path).get().result.exists())
    }
}
