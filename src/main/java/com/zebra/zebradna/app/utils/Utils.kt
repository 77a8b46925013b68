package com.zebra.zebradna.app.utils

import android.content.Context
import android.os.Build

/**
 * Helpers shared by the app's services and screens.
 */
object Utils {

    private const val DEVICE_MAKER = "Zebra"

    /**
     * The app serves only devices made by Zebra.
     */
    @JvmStatic
    fun isZebraDevice(context: Context): Boolean = Build.MANUFACTURER.startsWith(DEVICE_MAKER, ignoreCase = true)
}
