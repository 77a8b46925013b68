/*
 * Asks a bound system query service for package information and hands the answer to a caller's
 * IMxSystemQuery callback. callBindService stores the callback and the request, then
 * bindMxQueryService starts a background coroutine that either reuses a binder kept in the
 * companion object or binds the service through ConnectToService and waits for the connection. The
 * coroutine sends the request through queryPackageManager and passes the result to
 * packageInfoCallback, or an empty string when the result is empty, matches a fixed value, or any
 * step throws. The companion fields isBound and binder are shared by every instance, so one
 * successful binding serves later queries until the service disconnects.
 */
package com.zebra.zebradna.app.core.android.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import app.core.CharCodec
import app.core.ClientKeyProvider
import decoding.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.DisplayKeyProvider
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.KeyOffsetSource
import decoding.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import com.symbol.mxmf.proxyframework.ISystemQueryService
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.utils.ZDNALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Queries the MXMF system query service and reports the result
 * to the caller through [IMxSystemQuery]
 */
class MxSystemQueryService {

    /**
     * Read by the background coroutine when the query runs, so it must be set before
     * bindMxQueryService launches it; a second call on the same instance replaces it.
     */
    private var requestedPackage: String? = null
    /**
     * The coroutine dereferences this with !! on its success and fixed-value paths, which is why
     * callBindService assigns it before anything else.
     */
    var iMXSystemQuery: IMxSystemQuery? = null
    /**
     * Assigned in both branches of the coroutine before queryPackageManager is called; reading it
     * before that would throw UninitializedPropertyAccessException.
     */
    private lateinit var systemService: ISystemQueryService
    companion object {
        //Service component to bind
        private val servicePackageName =
            (KeyOffsetSource.key() xor 0x6b20).toShort().let { key ->
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codes[index] = codec.fromValue(codec.toValue(codePoint) - (key + index))
                    index++
                }
                String(codes, 0, index)
            }
        /**
         * The class name is produced by EventTextDecoder from a literal and a key taken from
         * ConfigKeyProvider; together with the package name it forms the explicit component that
         * getService binds.
         */
        private val serviceClassName =
            EventTextDecoder.decode("", (ConfigKeyProvider.key() xor 0x635).toShort())
        /**
         * Shared across all instances: set by onServiceConnected and cleared by
         * onServiceDisconnected, it lets later queries skip binding.
         */
        var isBound = false
        /**
         * Holds the binder delivered by the last connection; it is reused only while isBound is
         * also true.
         */
        var binder: IBinder? = null

        /**
         * Each character of the tag takes the key table entry at index modulo the table size, XORs
         * it with twice key1 plus index times key2, and adds the code point value; with a
         * four-entry table, index 5 uses entry 1.
         */
        private val logTag = run {
            val key1 = (IntKeySource.key() xor 0xffffa18f.toInt()).toShort()
            val key2 = (IntKeySource.key() xor 0xffffae56.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val keys = KeyTable.keys
                codes[index] = codec.fromValue((keys[index % keys.size].toInt() xor (key1 + key1 + index * key2)) + value)
                index++
            }
            String(codes, 0, index)
        }


    }

    /**
     * this is called for the responding with package info
     * to the caller using callback
     * @param request the query passed to the system query service
     * @param mxQueryCallback the callback object from caller
     */
    fun callBindService(
        request: String?, mxQueryCallback: IMxSystemQuery
    ) {
        // Stored first so the coroutine started by bindMxQueryService can reach the callback.
        this.iMXSystemQuery = mxQueryCallback
        if (mxQueryCallback != null) {
            // The request must be stored before bindMxQueryService, because the coroutine and the
            // debug log read requestedPackage rather than taking a parameter.
            this.requestedPackage = request
            bindMxQueryService()

        } else {
            ZDNALog.i(
                logTag,
                run {
                    val key1 = (SeedKeyA.key() xor 0x6a3b).toShort()
                    val key2 = (SeedKeyA.key() xor 0x3798).toShort()
                    val codes = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.of(codePoint)
                        codes[index] = codec.fromValue(key1 + index + codec.toValue(codePoint) + key2)
                        index++
                    }
                    String(codes, 0, index)
                }
            )
        }

    }

    /**
     * Binds the system query service if needed and queries it
     * on a background coroutine
     */
    private fun bindMxQueryService() {
        // The log text comes from the key table XORed with twice the key plus the index, added to
        // each code point.
        ZDNALog.i(
            logTag,
            (ConfigKeyProvider.key() xor 0xe4e).toShort().let { key ->
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    val value = codec.toValue(codePoint)
                    val keys = KeyTable.keys
                    codes[index] = codec.fromValue((keys[index % keys.size].toInt() xor (key + key + index)) + value)
                    index++
                }
                String(codes, 0, index)
            }
        )
        // String concatenation appends requestedPackage as is, so a null request shows up as
        // "null" in the log.
        ZDNALog.d(
            logTag,
            run {
                val key1 = (ClientKeyProvider.key() xor 0x59d9).toShort()
                val key2 = (ClientKeyProvider.key() xor 0x1e0c).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codes[index] = codec.fromValue(codec.toValue(codePoint) - (key1 + index) + key2)
                    index++
                }
                String(codes, 0, index)
            } + requestedPackage
        )
        // The method returns at once; the answer arrives later on a Dispatchers.Default thread,
        // not on the caller's thread. GlobalScope ties the work to no lifecycle, so it runs to the
        // end even if the caller has gone away.
        GlobalScope.launch(Dispatchers.Default) {
            // Every failure inside, from binding to the remote call, ends in the catch below,
            // which still answers the callback with an empty string.
            try {
                // Both checks are needed: after a disconnect binder is null and isBound is false,
                // and then the code binds again instead of wrapping a stale binder.
                if (isBound && binder != null) {
                    ZDNALog.i(
                        logTag,
                        (KeyOffsetSource.key() xor 0x5604).toShort().let { key ->
                            val codes = IntArray("".length)
                            val reader = CodePointReader("")
                            var index = 0
                            while (reader.hasNext()) {
                                val codePoint = reader.next()
                                val codec = CharCodec.of(codePoint)
                                codes[index] = codec.fromValue(key + key + index + codec.toValue(codePoint))
                                index++
                            }
                            String(codes, 0, index)
                        }
                    )
                    // asInterface wraps the existing binder in the ISystemQueryService proxy
                    // without binding again.
                    systemService = ISystemQueryService.Stub.asInterface(binder)
                } else {
                    ZDNALog.i(
                        logTag,
                        (KeyOffsetSource.key() xor 0x392e).toShort().let { key ->
                            val codes = IntArray("".length)
                            val reader = CodePointReader("")
                            var index = 0
                            while (reader.hasNext()) {
                                val codePoint = reader.next()
                                val codec = CharCodec.of(codePoint)
                                codes[index] = codec.fromValue(codec.toValue(codePoint) - (key + index))
                                index++
                            }
                            String(codes, 0, index)
                        }
                    )

                    // The binding is made on the application context.
                    val context =
                        AppConfigurationUtilityService.applicationContext()

                    val connectToService =
                        ConnectToService(context, servicePackageName, serviceClassName)

                    // getService suspends this coroutine until onServiceConnected resumes it, or
                    // returns null at once when bindService refuses; without a binder the query
                    // cannot go ahead and the catch reports an empty string.
                    binder = connectToService.getService()

                    systemService = ISystemQueryService.Stub.asInterface(binder)

                }

                //Query the package manager through the system query service
                val packageName = systemService.queryPackageManager(requestedPackage)
                // The raw result is logged before any check, so empty and fixed-value answers
                // appear in the debug log as well.
                ZDNALog.d(
                    logTag, run {
                        val key1 = (ConfigKeyProvider.key() xor 0x46ec).toShort()
                        val key2 = (ConfigKeyProvider.key() xor 0x102b).toShort()
                        val codes = IntArray("".length)
                        val reader = CodePointReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val codec = CharCodec.of(codePoint)
                            val value = codec.toValue(codePoint)
                            val keys = KeyTable.keys
                            codes[index] = codec.fromValue((keys[index % keys.size].toInt() xor (key1 + key1 + index * key2)) + value)
                            index++
                        }
                        String(codes, 0, index)
                    } + packageName
                )
                //Report the returned value only when it is not empty and differs from a fixed value
                if (!TextUtils.isEmpty(packageName) &&
                    !packageName.equals(
                        (DisplayKeyProvider.key() xor 0x92b).toShort().let { key ->
                            val codes = IntArray("".length)
                            val reader = CodePointReader("")
                            var index = 0
                            while (reader.hasNext()) {
                                val codePoint = reader.next()
                                val codec = CharCodec.of(codePoint)
                                val value = codec.toValue(codePoint)
                                val keys = KeyTable.keys
                                codes[index] = codec.fromValue((keys[index % keys.size].toInt() xor (key + key + index)) + value)
                                index++
                            }
                            String(codes, 0, index)
                        },
                        ignoreCase = true
                    )
                ) {
                    ZDNALog.i(
                        logTag,
                        run {
                            val key1 = (SeedKeyE.key() xor 0xffffb077.toInt()).toShort()
                            val key2 = (SeedKeyE.key() xor 0xffff8cfc.toInt()).toShort()
                            val codes = IntArray("".length)
                            val reader = CodePointReader("")
                            var index = 0
                            while (reader.hasNext()) {
                                val codePoint = reader.next()
                                val codec = CharCodec.of(codePoint)
                                codes[index] = codec.fromValue(codec.toValue(codePoint) - (key1 + index) + key2)
                                index++
                            }
                            String(codes, 0, index)
                        }
                    )
                    // Passes the service's answer through unchanged as the only non-empty value
                    // this method ever reports.
                    iMXSystemQuery!!.packageInfoCallback(packageName)
                } else {
                    // Reached when the answer is empty or equals the fixed value in any letter
                    // case; both cases report the same empty string.
                    ZDNALog.i(
                        logTag,
                        DimensionTextDecoder.decode(
                            "",
                            (KeyOffsetSource.key() xor 0x57f6).toShort(),
                            (KeyOffsetSource.key() xor 0x192b).toShort()
                        )
                    )
                    iMXSystemQuery!!.packageInfoCallback("")
                }
            } catch (e: Exception) {
                // Only the exception message is logged, so a null message appears as "null".
                ZDNALog.e(
                    logTag, run {
                        val key1 = (KeyOffsetSource.key() xor 0x5c7e).toShort()
                        val key2 = (KeyOffsetSource.key() xor 0x2467).toShort()
                        val codes = IntArray("".length)
                        val reader = CodePointReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val codec = CharCodec.of(codePoint)
                            codes[index] = codec.fromValue(((index * key2) xor key1.toInt()) + codec.toValue(codePoint))
                            index++
                        }
                        String(codes, 0, index)
                    } + e.message
                )
                // A safe call is used here, unlike the !! calls above, so a missing callback
                // cannot raise a second exception inside the handler.
                iMXSystemQuery?.packageInfoCallback("")
            }
        }
    }

    /**
     * Connects to a service component and returns its binder
     * @param context contain the context of call
     * @param pkgName the package name of the service to bind
     * @param className the class name of the service to bind
     */
    class ConnectToService(
        val context: Context, private val pkgName: String, private val className: String
    ) {
        /**
         * Turns the callback-based bindService into a suspending call: the coroutine stays
         * suspended until the connection callback resumes it, and there is no timeout.
         */
        private suspend fun bindServiceAndWait(context: Context, intent: Intent, flags: Int) =
            suspendCoroutine<IBinder?> { continuation ->
                // a refused binding answers no binder; a reconnection after the service died resumes nothing again
                var resumed = false
                // bindService returns false when the binding cannot be made; then no connection
                // callback follows, so the continuation is resumed with null right away.
                if (!context.bindService(intent, object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        ZDNALog.i(
                            logTag,
                            (SeedKeyA.key() xor 0x3ffa).toShort().let { key ->
                                val codes = IntArray("".length)
                                val reader = CodePointReader("")
                                var index = 0
                                while (reader.hasNext()) {
                                    val codePoint = reader.next()
                                    val codec = CharCodec.of(codePoint)
                                    codes[index] = codec.fromValue(codec.toValue(codePoint) - (key + key + key + index))
                                    index++
                                }
                                String(codes, 0, index)
                            }
                        )

                        // Writing the companion state here lets every later query, from any
                        // instance, reuse this binder.
                        isBound = true
                        binder = service
                        // Resuming a continuation twice throws IllegalStateException; this flag
                        // makes only the first connection resume it, while later reconnections
                        // still refresh isBound and binder.
                        if (!resumed) {
                            resumed = true
                            continuation.resume(service)
                        }
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {
                        ZDNALog.i(
                            logTag, run {
                                val key1 = (RoomKeyProvider.key() xor 0x1426).toShort()
                                val key2 = (RoomKeyProvider.key() xor 0xf78).toShort()
                                val codes = IntArray("".length)
                                val reader = CodePointReader("")
                                var index = 0
                                while (reader.hasNext()) {
                                    val codePoint = reader.next()
                                    val codec = CharCodec.of(codePoint)
                                    codes[index] = codec.fromValue(key1 + index + codec.toValue(codePoint) - key2)
                                    index++
                                }
                                String(codes, 0, index)
                            }
                        )
                        // Clearing both fields sends the next query back through a fresh binding;
                        // the ServiceConnection itself stays registered, so the system may still
                        // call onServiceConnected again.
                        isBound = false
                        binder = null
                    }
                }, flags)) continuation.resume(null)
            }

        /**
         * Binds the configured service component and returns its binder
         */
        suspend fun getService(): IBinder? {
            // An explicit intent naming the component is used, so bindService targets exactly the
            // configured package and class.
            val intent = Intent().apply {
                setComponent(ComponentName(pkgName, className))
            }
            // BIND_AUTO_CREATE has the system create the service if it is not running, so a
            // stopped service still leads to a connection rather than an immediate refusal.
            return bindServiceAndWait(context, intent, Context.BIND_AUTO_CREATE)
        }
    }


}
