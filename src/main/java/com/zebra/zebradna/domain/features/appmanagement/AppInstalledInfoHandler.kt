/*
 * Reads the read collection, builds one map per matching installed package, then clears the write
 * collection. The new inventory is created only after that deletion succeeds. The caller's
 * listener gets success only from the create's listener, and gets failures from the read, the
 * delete or the create.
 */
package com.zebra.zebradna.domain.features.appmanagement

import android.content.Context
import com.google.firebase.firestore.QuerySnapshot
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.model.AppInfoModel
import com.zebra.zebradna.domain.model.AppInstalledCollectionInfo

/**
 * Writes the device's installed apps to the server: the apps the read collection names (every app
 * when it names none) replace what the write collection held.
 */
class AppInstalledInfoHandler(context: Context?, private val listener: FirebaseListener<Any>?) {

    /**
     * A null context falls back to the application context, so the handler can be built without
     * one.
     */
    private val context: Context = context ?: AppConfigurationUtilityService.applicationContext()
    private val firebaseDataManager = FirebaseDataManager.getInstance(this.context)

    fun executeAppInstalledInfo(info: AppInstalledCollectionInfo) {
        firebaseDataManager.getAppInstalledInfoDoc(info.readCol.orEmpty(), object : FirebaseListener<Any> {
            override fun onComplete(data: Any?) {
                // The read collection's document ids are taken as package names. An empty
                // collection gives an empty set, which selects every installed app. For example,
                // ids {a, b} keep only those two packages, if they are installed.
                val requested = (data as QuerySnapshot).documents.map { it.id }.toSet()
                replaceInventory(info.writeCol.orEmpty(), installedApps(requested))
            }

            override fun onFailureListener(err: Any?) {
                ZDNALog.e(TAG, "installed apps not read: $err")
                listener?.onFailureListener(err)
            }
        })
    }

    private fun installedApps(requested: Set<String>): List<Map<String, Any>> {
        val packageManager = context.packageManager
        // Flag 0 asks for no extra package details. An app with no label gets its package name as
        // its name, and an app with no version name gets an empty version.
        return packageManager.getInstalledPackages(0)
            .filter { requested.isEmpty() || it.packageName in requested }
            .map {
                mapOf(
                    Constants.APP_PACKAGE_NAME to it.packageName,
                    Constants.APP_NAME to (it.applicationInfo?.loadLabel(packageManager)?.toString() ?: it.packageName),
                    Constants.APP_VERSION to (it.versionName ?: "")
                )
            }
    }

    private fun replaceInventory(writeCol: String, apps: List<Map<String, Any>>) {
        // Forwards the create's outcome to the caller. A failed delete is routed here too, so the
        // caller has one failure path.
        val created = object : FirebaseListener<Any> {
            override fun onSuccessListener(data: Any?) {
                listener?.onSuccessListener(data)
            }

            override fun onFailureListener(err: Any?) {
                listener?.onFailureListener(err)
            }
        }
        // The create is started only inside the delete's success callback, so the new list is
        // written after the old documents are gone and never mixed with them.
        firebaseDataManager.deleteAllDocFromAppInstalledCol(AppInfoModel(null, writeCol, object : FirebaseListener<Any> {
            override fun onSuccessListener(data: Any?) =
                firebaseDataManager.createInstalledAppInfoDoc(AppInfoModel(apps, writeCol, created))

            override fun onFailureListener(err: Any?) = created.onFailureListener(err)
        }))
    }

    private companion object {
        const val TAG = "AppInstalledInfoHandler"
    }
}
