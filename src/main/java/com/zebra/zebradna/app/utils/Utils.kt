package com.zebra.zebradna.app.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.domain.model.IntentData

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

    @JvmStatic
    fun startActivityFromIntent(intentData: IntentData) =
        context().startActivity(toIntent(intentData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    @JvmStatic
    fun startServiceFromService(intentData: IntentData) {
        context().startService(toIntent(intentData))
    }

    @JvmStatic
    fun sendBroadcastFromIntent(intentData: IntentData) = context().sendBroadcast(toIntent(intentData))

    private fun context(): Context = AppConfigurationUtilityService.applicationContext()

    private fun toIntent(intentData: IntentData): Intent = Intent(intentData.action).apply {
        if (intentData.packageName != null) {
            if (intentData.className != null) {
                component = ComponentName(intentData.packageName, intentData.className)
            } else {
                setPackage(intentData.packageName)
            }
        }
        intentData.extras?.forEach { (key, value) -> putExtra(key, value) }
    }
}
