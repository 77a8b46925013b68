package com.zebra.zebradna.remotecontrol.utils

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import com.zebra.zebradna.remotecontrol.model.DisplayMetric

/**
 * Facts about the device's displays that a remote session needs.
 */
object RcUtils {

    /**
     * Returns the first display that is not the default one. It is null when DisplayManager is
     * unavailable or only the built-in display exists.
     */
    private fun secondaryDisplay(context: Context): Display? =
        context.getSystemService(DisplayManager::class.java)?.displays?.firstOrNull { it.displayId != Display.DEFAULT_DISPLAY }

    /** The desktop view is shared when the device drives a second display. */
    @JvmStatic
    fun isDesktopViewConditionsMet(context: Context): Boolean = secondaryDisplay(context) != null

    @JvmStatic
    fun getSecondaryDisplayMetrics(context: Context): DisplayMetric? = secondaryDisplay(context)?.let {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        it.getRealMetrics(metrics)
        DisplayMetric(metrics.widthPixels, metrics.heightPixels)
    }
}
