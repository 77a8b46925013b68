/*
 * Sends one request to an external service through its AIDL interface IZVAService, then
 * disconnects. switch stores the model's response callback and request payload in fields, then
 * binds to the component named in the model's config. When the connection arrives, the binder is
 * wrapped, and a coroutine on a shared Default-dispatcher scope runs sendRequest followed by
 * unbindFromService. The fields must be set before binding, because the connection callback and
 * the coroutine read them later on other threads. The application context is held weakly, and bind
 * and unbind are skipped once it has been collected.
 */
package com.zebra.zebradna.app.features.ZVA

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

import com.zebra.valueadd.IZVAService
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.interfaces.ComponentSwitch
import com.zebra.zebradna.domain.model.ZvaModel

import java.lang.ref.WeakReference

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.core.CharCodec
import app.core.ClientKeyProvider
import textcodec.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.KeyOffsetSource
import textcodec.KeyTable
import textcodec.LabelDecoder
import textcodec.NameDecoder
import app.core.RoomKeyProvider
import textcodec.SeedKeyProvider
import textcodec.SessionKeyProvider
import textcodec.StringDecoder
import textcodec.TextDecoder

class ZVARequestComponent : ComponentSwitch<ZvaModel> {

    /**
     * A weak reference lets the context be collected. After that, get() yields null, bindService
     * is not called and bound becomes null.
     */
    @SuppressLint("StaticFieldLeak") private val contextRef =
        WeakReference(AppConfigurationUtilityService.applicationContext())

    private var service: IZVAService? = null

    /**
     * Replaced on every bind. sendRequest passes the service's reply to it, or logs an error when
     * it is null.
     */
    private var response: IZVAResponse? = null

    /**
     * Overwritten from the config on every bind and read later by sendRequest on a background
     * thread.
     */
    private var requestData = ""

    override fun switch(data: ZvaModel) {
        bindToService(data, data.zvaResponse)
    }

    private fun bindToService(model: ZvaModel, response: IZVAResponse) {
        // Decodes an obfuscated string character by character.
        val message =
            run {
                val key = (RoomKeyProvider.key() xor 0x3330).toShort()
                // The offset is i * step + key, so it changes by step at each position. With step
                // 2 and key 5, position 3 XORs 11 with keys[3].
                val step = (RoomKeyProvider.key() xor 0x4940).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    val value = codec.toValue(codePoint)
                    val keys = KeyTable.keys
                    codePoints[i] = codec.fromValue(value - (keys[i % keys.size].toInt() xor (i * step + key)))
                    i++
                }
                String(codePoints, 0, i)
            }
        val tag = StringDecoder.decodeSingle("", (DisplayKeyProvider.key() xor 0x3f8e).toShort())
        ZDNALog.i(tag, message)
        this.response = response
        // The action is the interface's fully qualified name, and setClassName makes the intent
        // explicit, so only the configured package and class receive the bind.
        val intent = Intent(IZVAService::class.java.name)
        intent.setClassName(model.configModel.targetPackageName, model.configModel.targetClassName)
        requestData = model.configModel.data
        // Holds true or false from bindService, or null when the context is gone. It is appended
        // to the log text as that word.
        val bound = contextRef.get()?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        val bindMessage =
            run {
                val key = (SessionKeyProvider.key() xor 0xfffff212.toInt()).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // Subtracts twice the key plus the position from each value, with no table
                    // lookup.
                    codePoints[i] = codec.fromValue(codec.toValue(codePoint) - (key + key + i))
                    i++
                }
                String(codePoints, 0, i)
            }
        ZDNALog.i(tag, bindMessage + bound)
    }

    private val serviceConnection =
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, serviceBinder: IBinder?) {
                // name is nullable and is concatenated as "null" when absent.
                val message =
                    StringDecoder.decodeSingle("", (ClientKeyProvider.key() xor 0x53c4).toShort()) + name
                ZDNALog.i(LabelDecoder.decodeSingle("", (RoomKeyProvider.key() xor 0x64c0).toShort()), message)
                // The field is written here on the connection callback's thread and read by
                // sendRequest on the Default dispatcher.
                service = IZVAService.Stub.asInterface(serviceBinder)
                // Running on Default keeps the blocking binder call off the callback thread.
                // Unbinding follows sendRequest in the same coroutine, so it runs after a reply,
                // after a missing service or after a RemoteException.
                scope.launch {
                    sendRequest()
                    unbindFromService()
                }
            }

            // Only logs the disconnect; the service field keeps its last proxy.
            override fun onServiceDisconnected(name: ComponentName?) {
                // This is called when the connection with the service has been
                // unexpectedly disconnected, whether it is stopped or just reinstalled.
                val message =
                    TextDecoder.decodeXored("", (SeedKeyProvider.key() xor 0x3460).toShort()) + name
                ZDNALog.i(
                    LabelDecoder.decodeStepped(
                        "",
                        (DisplayKeyProvider.key() xor 0x75b0).toShort(),
                        (DisplayKeyProvider.key() xor 0x77c0).toShort(),
                    ),
                    message
                )
            }
        }

    private suspend fun sendRequest(): String {
        // This local logTag shadows the companion's logTag inside sendRequest.
        val logTag = TextDecoder.decodeOffset("", (KeyOffsetSource.key() xor 0x6319).toShort())
        val responsePrefix = TextDecoder.decodeRotated("", (ClientKeyProvider.key() xor 0x57e6).toShort())

        // Answers "" when no service is bound or the request fails, so the service is unbound all the same.
        return suspendCoroutine { continuation ->
            try {
                val boundService = service ?: return@suspendCoroutine continuation.resume("")
                // A synchronous cross-process call that blocks until the remote side returns.
                val responseFromService = boundService.processZVARequest(requestData)
                ZDNALog.i(logTag, responsePrefix + responseFromService)
                // The error branch runs when response is null, and also whenever onResult itself
                // evaluates to null.
                response?.onResult(responseFromService) ?: run {
                    val errorMessage =
                        run {
                            val key = (ConfigKeyProvider.key() xor 0x4484).toShort()
                            val codePoints = IntArray("".length)
                            val reader = CodePointReader("")
                            var i = 0
                            while (reader.hasNext()) {
                                val codePoint = reader.next()
                                val codec = CharCodec.of(codePoint)
                                codePoints[i] = codec.fromValue(codec.toValue(codePoint) - (key + i))
                                i++
                            }
                            String(codePoints, 0, i)
                        }
                    ZDNALog.e(logTag, errorMessage)
                }
                // The reply is returned even when no callback was present to receive it.
                continuation.resume(responseFromService)
            } catch (e: RemoteException) {
                ZDNALog.e(
                    logTag,
                    TextDecoder.decodeShifted("", (SeedKeyProvider.key() xor 0x2c1b).toShort()) + e.message
                )
                continuation.resume("")
            }
        }
    }

    /**
     * Android throws IllegalArgumentException from unbindService when the connection is not
     * registered, for example after a failed or repeated bind. That case is logged instead of
     * propagated.
     */
    private fun unbindFromService() {
        val message =
            run {
                val key = (KeyOffsetSource.key() xor 0x6e42).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var i = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    // Subtracts three times the key plus the position.
                    codePoints[i] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + i))
                    i++
                }
                String(codePoints, 0, i)
            }
        val tag =
            LabelDecoder.decodeStepped(
                "",
                (RoomKeyProvider.key() xor 0x77b3).toShort(),
                (RoomKeyProvider.key() xor 0x3b74).toShort(),
            )
        ZDNALog.i(tag, message)
        try {
            contextRef.get()?.unbindService(serviceConnection)
        } catch (e: IllegalArgumentException) {
            val errorMessage =
                run {
                    val key = (IntKeySource.key() xor 0xffffac6d.toInt()).toShort()
                    val codePoints = IntArray("".length)
                    val reader = CodePointReader("")
                    var i = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.of(codePoint)
                        // Adds the key and position to each value instead of subtracting them.
                        codePoints[i] = codec.fromValue(key + i + codec.toValue(codePoint))
                        i++
                    }
                    String(codePoints, 0, i)
                }
            ZDNALog.e(tag, errorMessage + e.message)
        }
    }

    companion object {
        /**
         * Computed once, when the companion object is first initialized.
         */
        private val logTag =
            NameDecoder.decodePair(
                "",
                (RoomKeyProvider.key() xor 0x3c31).toShort(),
                (RoomKeyProvider.key() xor 0x12fc).toShort(),
            )

        /**
         * Shared by every instance of the class. Each connection launches its own coroutine on the
         * Default pool.
         */
        private val scope = CoroutineScope(Dispatchers.Default)
    }
}
