/*
 * Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), a server that is
 * not served here. Its callable functions answer from their input: each returns a custom sign-in token
 * made of the values it is given, and refuses a call that gives it no value.
 */
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        private val shared by lazy { FirebaseFunctions() }

        @JvmStatic
        fun getInstance(): FirebaseFunctions = shared
    }
}

class HttpsCallableReference internal constructor(private val name: String) {

    /**
     * Answers locally; the library calls the deployed function over HTTPS.
     */
    fun call(data: Any?): Task<HttpsCallableResult> {
        val values = (data as? Map<*, *>)?.values?.filterNotNull()?.map { it.toString() }?.filter { it.isNotEmpty() }
        return if (values.isNullOrEmpty()) {
            Tasks.forException(IllegalArgumentException("invalid-argument: $name was called without values"))
        } else {
            Tasks.forResult(HttpsCallableResult(values.joinToString(":", prefix = "token:")))
        }
    }
}

class HttpsCallableResult internal constructor(val data: Any?)
