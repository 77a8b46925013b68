/*
 * Stand-in for FirebaseApp and FirebaseOptions (com.google.firebase:firebase-common). The served library
 * refuses options without an application id and API key, and here the app's stored server settings are
 * read under hidden keys, so they are empty: this stand-in keeps the options it is given as they are.
 */
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context, val options: FirebaseOptions) {

    companion object {
        private var defaultApp: FirebaseApp? = null

        /**
         * A second call replaces the default app, where the library throws.
         */
        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions): FirebaseApp =
            FirebaseApp(context.applicationContext, options).also { defaultApp = it }

        @JvmStatic
        fun getInstance(): FirebaseApp = checkNotNull(defaultApp) { "Default FirebaseApp is not initialized" }
    }
}

class FirebaseOptions private constructor(
    val applicationId: String?,
    val projectId: String?,
    val apiKey: String?,
    val databaseUrl: String?
) {
    class Builder {
        private var applicationId: String? = null
        private var projectId: String? = null
        private var apiKey: String? = null
        private var databaseUrl: String? = null

        fun setApplicationId(value: String) = apply { applicationId = value }

        fun setProjectId(value: String?) = apply { projectId = value }

        fun setApiKey(value: String) = apply { apiKey = value }

        fun setDatabaseUrl(value: String?) = apply { databaseUrl = value }

        fun build() = FirebaseOptions(applicationId, projectId, apiKey, databaseUrl)
    }
}
