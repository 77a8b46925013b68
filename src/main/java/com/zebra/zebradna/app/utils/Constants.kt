package com.zebra.zebradna.app.utils

/**
 * Names and values that the app's parts share.
 */
object Constants {

    /** Launch extra that carries the server configuration string from the device's management app. */
    const val EXTRA_SERVER_CONFIGURATION = "configuration"
}
