package com.zebra.zebradna.app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Facts about the device the app runs on, and where its documents stand on the server.
 */
object DeviceUtils {

    private const val DEVICES_COLLECTION = "devices"
    private const val INSTALLED_APPS_COLLECTION = "installedApps"
    private const val DEVICE_NAMES_COLLECTION = "deviceNames"

    /**
     * True from API 31 on; Android 11 itself gives false.
     */
    @JvmStatic
    fun isVersionAboveA11(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.R

    /** The device's unique id. */
    @JvmStatic
    fun getUDI(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL

    @SuppressLint("HardwareIds")
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getSerial(context: Context): String = Build.SERIAL

    @JvmStatic
    fun getDevicesPath(context: Context): String = DEVICES_COLLECTION

    /** The device's own document: devices/MODEL_SERIAL. */
    @JvmStatic
    fun getDeviceDocumentPath(context: Context): String =
        "${getDevicesPath(context)}/${getModel()}_${getSerial(context)}"

    /**
     * A collection under the device's document, for example devices/M1_S1/installedApps.
     */
    @JvmStatic
    fun getInstalledAppsDocumentPath(context: Context): String =
        "${getDeviceDocumentPath(context)}/$INSTALLED_APPS_COLLECTION"

    /**
     * A top-level collection, not one under the device's document.
     */
    @JvmStatic
    fun getDeviceNameDocumentPath(context: Context): String = DEVICE_NAMES_COLLECTION

    /** The name the device's owner gave it, or its model when it has none. */
    @JvmStatic
    fun getDeviceName(context: Context): String =
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: getModel()

    /** Whether the dotted version [version] is higher than [than]; an unknown version is not. */
    @JvmStatic
    fun isAppVersionHigher(version: String?, than: String): Boolean {
        // A null or empty version is never higher, not even than "0".
        if (version.isNullOrEmpty()) return false
        // Non-digits are dropped from each part. An empty part, or one beyond Int range, counts as
        // 0, so "1.2b" is [1, 2] and "1..3" is [1, 0, 3].
        val left = version.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val right = than.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so "1.2" equals "1.2.0", and "1.10" is higher
        // than "1.9".
        for (i in 0 until maxOf(left.size, right.size)) {
            val difference = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
            if (difference != 0) return difference > 0
        }
        // Equal versions are not higher.
        return false
    }
}
