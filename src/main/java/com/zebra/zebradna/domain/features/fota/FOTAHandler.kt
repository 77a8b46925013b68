/*
 * Stores and reads the FOTA status string under one shared-preference key through a single
 * process-wide instance.
 */
package com.zebra.zebradna.domain.features.fota

import android.content.Context
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.SharedPreferenceHandler

/**
 * Keeps the status of the device's firmware update (FOTA) enrolment, which the service shows.
 */
class FOTAHandler private constructor(private val context: Context) {

    fun setFOTAStatus(status: String) = SharedPreferenceHandler.setString(context, Constants.SETTING_FOTA_STATUS, status)

    fun getFOTAStatus(): String = SharedPreferenceHandler.getString(context, Constants.SETTING_FOTA_STATUS)

    companion object {
        @Volatile
        private var instance: FOTAHandler? = null

        // Double-checked locking on the volatile field builds one instance. It holds the
        // application context, so an activity passed in is not kept alive.
        @JvmStatic
        fun getInstance(context: Context): FOTAHandler =
            instance ?: synchronized(this) { instance ?: FOTAHandler(context.applicationContext).also { instance = it } }
    }
}
