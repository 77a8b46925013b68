package com.zebra.zebradna.app.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.zebra.zebradna.app.core.AppConfigurationUtilityService

/**
 * [DeviceInfo] from the PackageManager; an app that is not installed has no version name.
 */
class ZdnaDeviceInfo : DeviceInfo {
    override fun getPackageInfo(packageName: String): PackageInfo = try {
        AppConfigurationUtilityService.applicationContext().packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        // An uninstalled app yields a PackageInfo with only its name set, so versionName is null
        // rather than an exception.
        PackageInfo().apply { this.packageName = packageName }
    }
}
