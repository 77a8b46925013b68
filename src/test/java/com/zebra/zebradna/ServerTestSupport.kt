package com.zebra.zebradna

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthHandler
import org.robolectric.Shadows.shadowOf

/** The app keeps its server connection in singletons: each test starts from none. */
fun resetServerConnection() {
    // The old listener is removed first, or it would still hear the sign-out below.
    FirebaseAuthHandler.sharedInstance?.let { FirebaseAuth.getInstance().removeAuthStateListener(it) }
    FirebaseAuthHandler.sharedInstance = null
    FirebaseAuthHandler.authInProgress = false
    FirebaseAuth.getInstance().signOut()
    FirebaseDataManager.instance = null
    // Idling delivers the callbacks queued by the sign-out before the test begins.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper, letting the app's worker threads run too, until [done] holds or [millis] pass. */
fun awaitMain(millis: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        // The main looper only moves on idle(); the sleep gives the app's worker threads time
        // between checks.
        Thread.sleep(20)
    }
    return false
}
