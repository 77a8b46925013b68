package com.zebra.zebradna.app.features.communication.listeners

interface IFirebaseDataManager {

    fun getFirebaseDocument(path: String, listener: FirebaseListener<Any>)

    fun updateFirebaseDocument(path: String, data: MutableMap<String, Any>, listener: FirebaseListener<Any>)

    fun createFirebaseDocument(path: String, data: MutableMap<String, Any>, listener: FirebaseListener<Any>)

    fun deleteFirebaseDocument(path: String, listener: FirebaseListener<Any>)

}
