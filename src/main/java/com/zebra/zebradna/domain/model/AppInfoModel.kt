package com.zebra.zebradna.domain.model

import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener

/**
 * Represents a model containing application information.
 *
 * @property appInfo A list of maps representing application metadata. Null if not defined.
 * @property writeCollectionPath Path to the Firestore collection used to write app info.
 * @property createOrDeleteAppInfoListener Listener for add/delete app info.
 */
data class AppInfoModel(
    val appInfo : List<Map<String,Any>>?,
    val writeCollectionPath : String,
    val createOrDeleteAppInfoListener: FirebaseListener<Any>
)
