package com.zebra.zebradna.app.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in one private preferences file. A key read as another type than the one
 * stored under it reads as unset.
 */
object SharedPreferenceHandler {

    private const val PREFERENCES_NAME = "zdna_preferences"

    /**
     * Read with getInt, which, unlike the reads above, throws ClassCastException if another type
     * is stored here.
     */
    private const val SERVER_CONNECTION_ERROR = "server_connection_error"

    /**
     * A null context throws NullPointerException here.
     */
    private fun preferences(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Read through all with a safe cast, so a missing key or a value of another type gives ""
     * rather than ClassCastException.
     */
    @JvmStatic
    fun getString(context: Context?, key: String): String = preferences(context).all[key] as? String ?: ""

    /**
     * apply writes to disk in the background, though the new value reads back at once. A null
     * value removes the key.
     */
    @JvmStatic
    fun setString(context: Context?, key: String, value: String?) =
        preferences(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(context: Context?, key: String): Boolean = preferences(context).all[key] as? Boolean ?: false

    @JvmStatic
    fun setBoolean(context: Context?, key: String, value: Boolean) =
        preferences(context).edit().putBoolean(key, value).apply()

    /**
     * The error code of the last failed server connection, 0 when there was none.
     */
    @JvmStatic
    fun getServerConnectionError(context: Context?): Int = preferences(context).getInt(SERVER_CONNECTION_ERROR, 0)
}
