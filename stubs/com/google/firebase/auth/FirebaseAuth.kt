/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), a sign-in service that is
 * not served here: signing in with a custom token gives a signed-in user named by the token, and the
 * auth-state listeners are told of each sign-in and sign-out on the main thread, as the service does.
 */
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCustomToken(token: String): Task<AuthResult> {
        if (token.isEmpty()) {
            return Tasks.forException(IllegalArgumentException("The custom token is empty"))
        }
        // Any non-empty token signs in, with its whole text as the uid; the service rejects tokens
        // it cannot verify.
        val user = FirebaseUser(token)
        currentUser = user
        notifyListeners()
        return Tasks.forResult(AuthResult { user })
    }

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        main.post { listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        for (listener in listeners) {
            main.post { listener.onAuthStateChanged(this) }
        }
    }

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser internal constructor(val uid: String)

fun interface AuthResult {
    fun getUser(): FirebaseUser?
}
