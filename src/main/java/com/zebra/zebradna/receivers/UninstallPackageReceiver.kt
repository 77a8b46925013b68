/*
 * Logs the data URI of each received broadcast as text and hands that same text to the listener.
 */
package com.zebra.zebradna.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.IEventListener

import app.core.IntKeySource
import app.core.JsonKeyDecoderAlt

class UninstallPackageReceiver(val listener: IEventListener<String>) : BroadcastReceiver() {
    private val tag = UninstallPackageReceiver::class.simpleName

    override fun onReceive(context: Context?, intent: Intent?) {
        // When the intent has no data URI, Kotlin's nullable toString yields the string "null"
        // instead of throwing.
        val packageUri = intent!!.data.toString()
        ZDNALog.i(tag, "${JsonKeyDecoderAlt.decode("", (IntKeySource.key() xor 43239).toShort())}${packageUri}")
        listener.onEventReceived(packageUri)
    }
}
