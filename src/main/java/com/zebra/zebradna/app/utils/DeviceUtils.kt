package com.zebra.zebradna.app.utils

import android.os.Build

/**
 * Facts about the device the app runs on.
 */
object DeviceUtils {

    @JvmStatic
    fun isVersionAboveA11(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.R
}
