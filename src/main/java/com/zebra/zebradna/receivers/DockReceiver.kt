/*
 * Receives a broadcast that carries an integer extra, logs the values 1 and 0 with different
 * messages, and passes the value on to the listener in every case, including other values and
 * null.
 */
package com.zebra.zebradna.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.IEventListener

import app.core.DimensionTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.SeedKeyA
import app.core.SeedKeyE

class DockReceiver(val listener: IEventListener<Int?>) : BroadcastReceiver() {
    /**
     * The tag is built once per instance from two short keys, each being SeedKeyE's key XORed with
     * a fixed constant.
     */
    private val tag: String = DimensionTextDecoder.decode("", (SeedKeyE.key() xor -26090).toShort(), (SeedKeyE.key() xor -21824).toShort())
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent gives null here, while an intent without the extra gives the default 0 and
        // so takes the 0 branch.
        val eventValue = intent?.getIntExtra(JsonKeyDecoder.decode("", (SeedKeyA.key() xor 29174).toShort()), 0)
        when(eventValue) {
            null -> {
                /* do nothing */
            }
            1 -> {
                ZDNALog.i(tag, "${JsonKeyDecoder.decode("", (IntKeySource.key() xor -26832).toShort(), (IntKeySource.key() xor -10720).toShort())}${eventValue}")
            }
            0 -> {
                ZDNALog.i(tag, "${JsonKeyDecoderAlt.decode("", (SeedKeyE.key() xor -7531).toShort(), (SeedKeyE.key() xor -6867).toShort())}${eventValue}")
            }
        }
        // This runs after the when, so unmatched values are still forwarded unlogged and a null
        // intent reaches the listener as null.
        listener.onEventReceived(eventValue)
    }
}
