package com.zebra.zebradna.app.utils

import android.content.pm.PackageInfo

/**
 * What the device knows about an installed app.
 */
interface DeviceInfo {
    /**
     * Must not be null. ZdnaDeviceInfo answers for an uninstalled app with a PackageInfo holding
     * only its name.
     */
    fun getPackageInfo(packageName: String): PackageInfo
}
