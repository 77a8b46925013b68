/*
 * Registers and unregisters broadcast receivers for connection changes, battery swaps, dock
 * events, package removal and the ZDNA manage-config action. Each receiver instance is kept in a
 * field so the matching unregister method can remove that same instance. Each register method logs
 * a message, builds an IntentFilter, creates its receiver (handing over the caller's listener
 * where one is given) and registers it. Log texts and several action names are computed at run
 * time, either by decoder helpers fed values from key sources or by inline loops that rebuild text
 * one code point at a time. Failures inside the try blocks are logged, not rethrown, so callers
 * get no failure signal.
 */
package com.zebra.zebradna.app.core.android.receivers

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle

import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.IEventListener
import com.zebra.zebradna.receivers.DockReceiver
import com.zebra.zebradna.receivers.UninstallPackageReceiver

import app.core.CharCodec
import app.core.ClientKeyProvider
import core.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import core.KeyTable
import core.MaskKeySource
import app.core.RoomKeyProvider
import core.SeedKeySource

/**
 * Holds the Context used for every registration; all receivers go through its applicationContext
 * except the dock receiver, which uses this context directly.
 */
class BroadcastEventHandler(@JvmField val context: Context) {

    val TAG = BroadcastEventHandler::class.java.simpleName
    /**
     * Set by the matching register method and read by its unregister method. It stays null until
     * registration runs, and the unregister method skips the call in that case.
     */
    @JvmField var connectionChangeReceiver: ConnectionChangeReceiver? = null
    @JvmField var batterySwapReceiver: BatterySwapReceiver? = null
    @JvmField var zdnaManageConfigReceiver: ZdnaManageConfigReceiver? = null
    /**
     * Built with the caller's listener, so package-removal events reach whoever called
     * registerForPackageRemovedEvent.
     */
    @JvmField var uninstallPackageReceiver: UninstallPackageReceiver? = null
    @JvmField var dockReceiver: DockReceiver? = null


    /**
     * This method registers for Connection Change Event.
     */
    fun registerForConnectionChangeEvent() {
        // decode the obfuscated log text
        val infoSeed = (ClientKeyProvider.value() xor 0x586e).toShort()
        // toShort keeps only the low 16 bits of the xor, read as a signed value, so the result can
        // be negative even when both operands are positive.
        val infoOffset = (ClientKeyProvider.value() xor 0x29fe).toShort()
        // The array is sized by the input's char count, and String(infoChars, 0, infoIndex) later
        // uses only the slots the loop filled.
        val infoChars = IntArray("".length)
        val infoReader = CodePointReader("")
        var infoIndex = 0
        while (infoReader.hasNext()) {
            val codePoint = infoReader.next()
            val codec = CharCodec.of(codePoint)
            // Each value is shifted down by the seed plus its position, then by the offset. For
            // example, seed 3, offset 2 and value 50 at index 1 give 50 - 4 - 2 = 44.
            infoChars[infoIndex] = codec.codePointOf(codec.valueOf(codePoint) - (infoSeed + infoIndex) - infoOffset)
            infoIndex++
        }
        // The message is logged before the try block, so it appears even when registration then
        // fails.
        ZDNALog.i(TAG, String(infoChars, 0, infoIndex))
        try {
            connectionChangeReceiver = ConnectionChangeReceiver()

            // The action name is computed by JsonKeyDecoder from two values derived from
            // MaskKeySource; the single-action constructor makes the filter match only that
            // action.
            context.applicationContext.registerReceiver(connectionChangeReceiver, IntentFilter(JsonKeyDecoder.decode("",
                (MaskKeySource.value() xor 0xfc6).toShort(), (MaskKeySource.value() xor 0x4bb2).toShort())))
        } catch (e: Exception) {
            val errorSeed = (IntKeySource.value() xor 0x4ccb).toShort()
            val errorChars = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorIndex = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val codec = CharCodec.of(codePoint)
                // Unlike the info loop, this adds: three times the seed plus the index plus the
                // value. For example, seed 1 and value 40 at index 2 give 1+1+1+2+40 = 45.
                errorChars[errorIndex] = codec.codePointOf(errorSeed + errorSeed + errorSeed + errorIndex + codec.valueOf(codePoint))
                errorIndex++
            }
            // Kotlin string concatenation turns a null exception message into the text "null"
            // rather than failing.
            ZDNALog.e(TAG, String(errorChars, 0, errorIndex) + e.message)
        }
    }

    /**
     * This method registers for Battery Swap Event.
     */
    fun registerForBatterySwapEvent() {
        // decode the obfuscated log text
        val infoSeed = (SeedKeySource.value() xor 0xffffc1be.toInt()).toShort()
        val infoOffset = (SeedKeySource.value() xor 0xffffb9d2.toInt()).toShort()
        val infoChars = IntArray("".length)
        val infoReader = CodePointReader("")
        var infoIndex = 0
        while (infoReader.hasNext()) {
            val codePoint = infoReader.next()
            val codec = CharCodec.of(codePoint)
            // The seed and offset are both added here, along with the position, rather than
            // subtracted.
            infoChars[infoIndex] = codec.codePointOf(infoSeed + infoIndex + codec.valueOf(codePoint) + infoOffset)
            infoIndex++
        }
        ZDNALog.i(TAG, String(infoChars, 0, infoIndex))
        try {
            batterySwapReceiver = BatterySwapReceiver()
            // One filter carries both battery-swap actions, so a single receiver instance handles
            // entry and exit broadcasts.
            val filter = IntentFilter().apply {
                addAction(Constants.BATTERY_SWAP_EXIT)
                addAction(Constants.BATTERY_SWAP_ACTION)
            }
            context.applicationContext.registerReceiver(batterySwapReceiver, filter)
        } catch (e: Exception) {
            val errorSeed = (ClientKeyProvider.value() xor 0xd4e).toShort()
            val errorChars = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorIndex = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.valueOf(codePoint)
                val keys = KeyTable.keys
                // The key table is walked cyclically through index modulo its size, and each key
                // is xored with seed plus index before being subtracted. This means an empty table
                // would fail with a division by zero once the loop runs.
                errorChars[errorIndex] = codec.codePointOf(value - (keys[errorIndex % keys.size].toInt() xor (errorSeed + errorIndex)))
                errorIndex++
            }
            // This error log omits e.message, unlike the connection-change handler.
            ZDNALog.e(TAG, String(errorChars, 0, errorIndex))
        }
    }

    /**
     * This method un registers Connection Change Event.
     */
    fun unRegisterConnectionChangeEvent() {
        // Logged before the try, so it is written even when no receiver was ever registered.
        ZDNALog.i(TAG, JsonKeyDecoderAlt.decode("",
            (RoomKeyProvider.value() xor 0x3ce5).toShort(), (RoomKeyProvider.value() xor 0x48a8).toShort()))
        try {
            // The null check prevents calling unregisterReceiver before
            // registerForConnectionChangeEvent has stored a receiver. The field is not cleared
            // afterwards.
            if (connectionChangeReceiver != null) {
                context.applicationContext.unregisterReceiver(connectionChangeReceiver)
            }
        } catch (e: Exception) {
            ZDNALog.e(TAG, JsonKeyDecoderAlt.decodeAlternate("",
                (SeedKeySource.value() xor 0xffffe9a2.toInt()).toShort(),
                (SeedKeySource.value() xor 0xffffa411.toInt()).toShort()) + e.message)
        }
    }

    /**
     * This method un registers Battery Swap Event.
     */
    fun unRegisterBatterySwapEvent() {
        // DimensionTextDecoder takes one derived value here, where JsonKeyDecoderAlt takes two.
        ZDNALog.i(TAG, DimensionTextDecoder.decode("", (ConfigKeyProvider.value() xor 0x198f).toShort()))
        try {
            if (batterySwapReceiver != null) {
                context.applicationContext.unregisterReceiver(batterySwapReceiver)
            }
        } catch (e: Exception) {
            // Only the decoded text is logged; the exception message is dropped.
            ZDNALog.e(TAG, JsonKeyDecoderAlt.decodeVariant("",
                (SeedKeySource.value() xor 0xffffdf96.toInt()).toShort(),
                (SeedKeySource.value() xor 0xffff84a8.toInt()).toShort()))
        }
    }

    /**
     * This method registers Dock Event
     */
    fun registerDockEvent(listener: IEventListener<Int?>) {
        // decode the obfuscated log text
        val infoSeed = (ClientKeyProvider.value() xor 0x34b1).toShort()
        // The info text is produced by the same key-table pattern as the battery-swap error text,
        // but the xor term uses twice the seed and is added to the value.
        val infoChars = IntArray("".length)
        val infoReader = CodePointReader("")
        var infoIndex = 0
        while (infoReader.hasNext()) {
            val codePoint = infoReader.next()
            val codec = CharCodec.of(codePoint)
            val value = codec.valueOf(codePoint)
            val keys = KeyTable.keys
            infoChars[infoIndex] = codec.codePointOf((keys[infoIndex % keys.size].toInt() xor (infoSeed + infoSeed + infoIndex)) + value)
            infoIndex++
        }
        ZDNALog.i(TAG, String(infoChars, 0, infoIndex))
        // The filter is created first with one decoded action. If that throws, the method logs and
        // returns early, so no DockReceiver is created or registered.
        val filter = try {
            IntentFilter(JsonKeyDecoderAlt.decodeVariant("",
                (MaskKeySource.value() xor 0x4e98).toShort(), (MaskKeySource.value() xor 0x1283).toShort()))
        } catch (e: java.lang.Exception) {
            ZDNALog.e(TAG, JsonKeyDecoderAlt.decodeAlternate("",
                (IntKeySource.value() xor 0x5af5).toShort(), (IntKeySource.value() xor 0x4f31).toShort()))
            return
        }
        // A second action name is computed outside any try block, so an exception here reaches the
        // caller.
        val actionSeed = (RoomKeyProvider.value() xor 0x4d85).toShort()
        val actionStep = (RoomKeyProvider.value() xor 0x34d7).toShort()
        val actionChars = IntArray("".length)
        val actionReader = CodePointReader("")
        var actionIndex = 0
        while (actionReader.hasNext()) {
            val codePoint = actionReader.next()
            val codec = CharCodec.of(codePoint)
            // Position times step is xored with the seed and added. For example, index 2, step 3
            // and seed 1 add 6 xor 1 = 7 to the value.
            actionChars[actionIndex] = codec.codePointOf(((actionIndex * actionStep) xor actionSeed.toInt()) + codec.valueOf(codePoint))
            actionIndex++
        }
        val secondAction = String(actionChars, 0, actionIndex)
        try {
            // Adding this action lets the one filter match either of the two dock actions.
            filter.addAction(secondAction)
            dockReceiver = DockReceiver(listener)
            // This uses context rather than applicationContext, so unregisterDockEvent must also
            // use context to reach the same registration.
            context.registerReceiver(dockReceiver, filter)
        } catch (e: java.lang.Exception) {
            ZDNALog.e(TAG, JsonKeyDecoderAlt.decodeAlternate("",
                (IntKeySource.value() xor 0x5af5).toShort(), (IntKeySource.value() xor 0x4f31).toShort()))
        }
    }


    /**
     * This method unregisters Dock Event
     */
    fun unregisterDockEvent() {
        ZDNALog.i(TAG, JsonKeyDecoder.decodeVariant("",
            (RoomKeyProvider.value() xor 0x6bc8).toShort(), (RoomKeyProvider.value() xor 0x4c69).toShort()))
        try {
            // There is no null check here; Android's unregisterReceiver throws for a receiver that
            // is not registered, and that exception lands in the catch below.
            context.unregisterReceiver(dockReceiver)
        } catch (e: Exception) {
            val errorSeed = (IntKeySource.value() xor 0x316e).toShort()
            val errorChars = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorIndex = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.valueOf(codePoint)
                val keys = KeyTable.keys
                // This uses the same cyclic key-table subtraction as the battery-swap error text,
                // with a different seed.
                errorChars[errorIndex] = codec.codePointOf(value - (keys[errorIndex % keys.size].toInt() xor (errorSeed + errorIndex)))
                errorIndex++
            }
            ZDNALog.e(TAG, String(errorChars, 0, errorIndex))
        }
    }

    /**
     * This method registers for Uninstall package Event.
     */
    fun registerForPackageRemovedEvent(listener: IEventListener<String>) {
        // decode the obfuscated log text
        val infoSeed = (MaskKeySource.value() xor 0x60d5).toShort()
        // The info text subtracts three times the seed plus the position from each value.
        val infoChars = IntArray("".length)
        val infoReader = CodePointReader("")
        var infoIndex = 0
        while (infoReader.hasNext()) {
            val codePoint = infoReader.next()
            val codec = CharCodec.of(codePoint)
            infoChars[infoIndex] = codec.codePointOf(codec.valueOf(codePoint) - (infoSeed + infoSeed + infoSeed + infoIndex))
            infoIndex++
        }
        ZDNALog.i(TAG, String(infoChars, 0, infoIndex))
        try {
            // The receiver is created inside the try, so the field may be set even if filter
            // building or registration fails afterwards.
            uninstallPackageReceiver = UninstallPackageReceiver(listener)
            val actionSeed = (KeyOffsetSource.value() xor 0xce5).toShort()
            val actionOffset = (KeyOffsetSource.value() xor 0x3210).toShort()
            val actionChars = IntArray("".length)
            val actionReader = CodePointReader("")
            var actionIndex = 0
            while (actionReader.hasNext()) {
                val codePoint = actionReader.next()
                val codec = CharCodec.of(codePoint)
                // Seed and position are added and the offset subtracted. For example, seed 5,
                // offset 2 and value 30 at index 1 give 5+1+30-2 = 34.
                actionChars[actionIndex] = codec.codePointOf(actionSeed + actionIndex + codec.valueOf(codePoint) - actionOffset)
                actionIndex++
            }
            val removedAction = String(actionChars, 0, actionIndex)
            val filter = IntentFilter().apply{
                addAction(removedAction)
                // With a data scheme set, the filter only matches intents whose data URI has that
                // scheme, so broadcasts without matching data are ignored.
                addDataScheme(DimensionTextDecoder.decodeAlternate("", (KeyOffsetSource.value() xor 0x16e8).toShort()))
            }
            context.applicationContext.registerReceiver(uninstallPackageReceiver, filter)
        } catch (e: Exception) {
            // EventTextDecoder builds the prefix from a single SeedKeySource-derived value, and
            // the exception message is appended.
            ZDNALog.e(TAG, EventTextDecoder.decode("",
                (SeedKeySource.value() xor 0xfffff738.toInt()).toShort()) + e.message)
        }
    }

    /**
     * This method unRegisters for Uninstall package Event.
     */
    fun unregisterForPackageRemovedEvent() {
        // decode the obfuscated log text
        val infoSeed = (DisplayKeyProvider.value() xor 0xffff83dc.toInt()).toShort()
        val infoOffset = (DisplayKeyProvider.value() xor 0xffffe64a.toInt()).toShort()
        val infoChars = IntArray("".length)
        val infoReader = CodePointReader("")
        var infoIndex = 0
        while (infoReader.hasNext()) {
            val codePoint = infoReader.next()
            val codec = CharCodec.of(codePoint)
            // This uses the same shape as the connection-change info loop: subtract seed plus
            // position, then the offset.
            infoChars[infoIndex] = codec.codePointOf(codec.valueOf(codePoint) - (infoSeed + infoIndex) - infoOffset)
            infoIndex++
        }
        ZDNALog.i(TAG, String(infoChars, 0, infoIndex))
        try {
            // The receiver is skipped when registration never stored one.
            if (uninstallPackageReceiver != null) {
                context.applicationContext.unregisterReceiver(uninstallPackageReceiver)
            }
        } catch (e: Exception) {
            ZDNALog.e(TAG, JsonKeyDecoder.decode("",
                (SeedKeySource.value() xor 0xffffda10.toInt()).toShort(),
                (SeedKeySource.value() xor 0xffff9440.toInt()).toShort()))
        }
    }

    /**
     * This method registers the ZDNA manage config receiver.
     */
    fun registerZdnaManageConfig(listener: IEventListener<Bundle>) {
        // decode the obfuscated log text
        val infoSeed = (RoomKeyProvider.value() xor 0x4373).toShort()
        val infoChars = IntArray("".length)
        val infoReader = CodePointReader("")
        var infoIndex = 0
        while (infoReader.hasNext()) {
            val codePoint = infoReader.next()
            val codec = CharCodec.of(codePoint)
            // Each value is reduced by seed plus position, with no separate offset.
            infoChars[infoIndex] = codec.codePointOf(codec.valueOf(codePoint) - (infoSeed + infoIndex))
            infoIndex++
        }
        ZDNALog.i(TAG, String(infoChars, 0, infoIndex))
        try {
            // The listener is passed into the receiver so its events reach the caller.
            zdnaManageConfigReceiver = ZdnaManageConfigReceiver(listener)
            val actionSeed = (IntKeySource.value() xor 0x1187).toShort()
            val actionChars = IntArray("".length)
            val actionReader = CodePointReader("")
            var actionIndex = 0
            while (actionReader.hasNext()) {
                val codePoint = actionReader.next()
                val codec = CharCodec.of(codePoint)
                // The seed is xored with the position before subtracting. For example, seed 6 at
                // index 3 subtracts 6 xor 3 = 5.
                actionChars[actionIndex] = codec.codePointOf(codec.valueOf(codePoint) - (actionSeed.toInt() xor actionIndex))
                actionIndex++
            }
            // The filter matches exactly the one computed action name.
            val filter = IntentFilter(String(actionChars, 0, actionIndex))
            context.applicationContext.registerReceiver(zdnaManageConfigReceiver, filter)
        } catch (e: Exception) {
            // JsonKeyDecoder.decodeAlternate builds the error prefix from two
            // ClientKeyProvider-derived values.
            ZDNALog.e(TAG, JsonKeyDecoder.decodeAlternate("",
                (ClientKeyProvider.value() xor 0x2dfd).toShort(), (ClientKeyProvider.value() xor 0x114e).toShort()) + e.message)
        }
    }

    /**
     * This method un registers the ZDNA manage config receiver.
     */
    fun unregisterZdnaManageConfig() {
        // decodeWithKey takes a single derived value for the info text.
        ZDNALog.i(TAG, JsonKeyDecoderAlt.decodeWithKey("", (SeedKeySource.value() xor 0xffffe326.toInt()).toShort()))
        try {
            // The guard skips unregistering when registerZdnaManageConfig has not stored a
            // receiver.
            if (zdnaManageConfigReceiver != null) {
                context.applicationContext.unregisterReceiver(zdnaManageConfigReceiver)
            }
        } catch (e: Exception) {
            // Only the decoded text is logged; the exception itself is dropped.
            ZDNALog.e(TAG, JsonKeyDecoder.decodeWithKey("", (IntKeySource.value() xor 0x6e2a).toShort()))
        }
    }
}
