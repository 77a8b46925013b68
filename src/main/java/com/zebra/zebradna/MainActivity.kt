/*
 * Acts as the launch screen: it checks the device, shows the app version and starts KrService as a
 * foreground service, passing on any launch extras. onCreate drives the flow. After the device
 * check it binds the views and fills in the version. If the launch has extras, it passes them to
 * the service. If it has none, it shows a status message, still starts the service, and runs a
 * countdown that closes the activity. The views bound in onCreate are shared with setStatus and
 * the countdown listener, which update them on the UI thread.
 */
package com.zebra.zebradna

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zebra.zebradna.app.core.android.services.KrService
import com.zebra.zebradna.app.utils.CountDownTimer
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.Utils
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.app.utils.interfaces.ICountDownTimer
import com.zebra.zebradna.app.utils.interfaces.ICountDownTimerListener

import java.lang.ref.WeakReference

import app.core.BTl
import app.core.FB
import app.core.Hv
import app.core.Irg
import app.core.Ku
import app.core.CharCodec
import app.core.MTl
import app.core.QTl
import app.core.STl
import app.core.CodePointReader
import app.core.WH
import app.core.fq
import app.core.iJ
import app.core.tmg
import app.core.zOg

class MainActivity : AppCompatActivity() {

    /**
     * These views stay null until onCreate binds them after the device check. setStatus and the
     * countdown use !! on them, so neither may run before binding or after the early return for an
     * unsupported device.
     */
    private var versionText: TextView? = null
    private var statusText: TextView? = null
    /**
     * Only the countdown listener writes this view, choosing singular or plural wording from the
     * seconds left.
     */
    var txtExitText: TextView? = null
    /**
     * Holds the application context, not the activity, and is the context passed to the preference
     * write in onCreate.
     */
    var mContext: Context? = null

    companion object {
        private var instanceRef: WeakReference<MainActivity>? = null

        /**
         * Computed once when the companion is initialised and used as the tag for every log call
         * in the class.
         */
        private val logTag = QTl.tg("", (FB.Ig() xor 0x6a9d).toShort(), (FB.Ig() xor 0x51f3).toShort())
        /**
         * A single permission, requested in onCreate only when the version check passes.
         */
        private val permissions = arrayOf(STl.qg("", (Hv.Ig() xor 0x729b).toShort()))
        /**
         * Together with COUNT_DOWN_INTERVAL, this sets how long the exit countdown lasts and how
         * often its label is refreshed.
         */
        const val COUNT_DOWN_TIME = 5000L // 5 seconds
        const val COUNT_DOWN_INTERVAL = 1000L // 1 second

        /**
         * Each construction replaces the reference, so this returns the most recently created
         * instance. It returns null before any exists or once that instance has been
         * garbage-collected.
         */
        fun getInstance(): MainActivity? = instanceRef?.get()
    }

    init {
        // Weak reference so the companion can hand out the current instance without holding on to it
        instanceRef = WeakReference(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        if (DeviceUtils.isVersionAboveA11()) {
            // The request is asynchronous with request code 1, and onCreate carries on without
            // waiting for the user's answer.
            requestPermissions(permissions, 1)
        }

        // Any exception from here to the end of onCreate is logged and swallowed, leaving the
        // activity open in whatever state it had reached.
        try {
            ZDNALog.i(logTag, BTl.wg("", (fq.Ig() xor 0x44ad).toShort(), (fq.Ig() xor 0x17a9).toShort()))
            // Check if the device is Zebra
            if (!Utils.isZebraDevice(applicationContext)) {
                // Show Toast
                Toast.makeText(applicationContext, getString(R.string.unsupported_device), Toast.LENGTH_LONG)
                    .show()
                // Log error message
                ZDNALog.e(logTag, getString(R.string.unsupported_device))
                // Finish the app
                ZDNALog.i(logTag, QTl.tg("", (iJ.Ig() xor 0x5a05).toShort(), (iJ.Ig() xor 0x5277).toShort()))
                // Returning right after finish keeps view binding, the version display and the
                // service start from running on an unsupported device.
                finish()
                return
            } else
                ZDNALog.i(logTag, STl.qg("", (Irg.Ig() xor 0xffff8012.toInt()).toShort()))

            // Initialize views
            statusText = findViewById(R.id.txtStatus)
            txtExitText = findViewById(R.id.txtExitStatus)
            versionText = findViewById(R.id.txtVersion)
            // Stored before the extras branch because the preference write below needs it.
            mContext = applicationContext

            showVersionName()

            // Launch extras decide the path. With extras, they go to the service and no exit timer
            // starts. Without them, a status message is shown, the service still starts, and the
            // activity closes itself after the countdown.
            if (intent.extras != null) {
                // The preference key is built at run time from a key value and each code point's
                // index. That key is reset to false before the service is started.
                val prefKey = run {
                    val key = (Hv.Ig() xor 0x64c1).toShort()
                    val codes = IntArray("".length)
                    val reader = CodePointReader("")
                    var count = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.of(codePoint)
                        codes[count] = codec.encode(codec.decode(codePoint) - (key + key + count))
                        count++
                    }
                    String(codes, 0, count)
                }
                SharedPreferenceHandler.setBoolean(
                    mContext, prefKey, false
                )
                val message = run {
                    val key = (FB.Ig() xor 0x120b).toShort()
                    val codes = IntArray("".length)
                    val reader = CodePointReader("")
                    var count = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.of(codePoint)
                        codes[count] = codec.encode(codec.decode(codePoint) - (key + key + key + count))
                        count++
                    }
                    String(codes, 0, count)
                }
                ZDNALog.i(logTag, message)
                // The launch intent is passed so its extras can be copied onto the service intent.
                startKrService(intent)
            } else {
                ZDNALog.i(logTag, QTl.ig("", (Hv.Ig() xor 0x3ebe).toShort(), (Hv.Ig() xor 0x43a3).toShort()))
                // Called on the UI thread during onCreate, so runOnUiThread applies the text at
                // once.
                setStatus(getString(R.string.enroll_cannot_launch_manually))

                // Start KrService
                startKrService(intent)

                // Start countdown timer for app exit
                startExitTimer()
            }
            ZDNALog.i(logTag, BTl.yg("", (FB.Ig() xor 0x1c38).toShort()))
        } catch (e: Exception) {
            // Only the exception message is appended, so no stack trace reaches the log.
            ZDNALog.e(logTag, MTl.Hg("", (Irg.Ig() xor 0xfffff123.toInt()).toShort()) + e.message)
        }
    }

    fun startExitTimer() {
        try {
            // Each call creates its own timer; no field keeps a reference to it.
            val exitTimer: ICountDownTimer<Long, Long, ICountDownTimerListener> = CountDownTimer()
            exitTimer.start(
                COUNT_DOWN_TIME,
                COUNT_DOWN_INTERVAL,
                object : ICountDownTimerListener {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates: 4000 ms left gives 4, 1500 gives 1 and 900
                        // gives 0.
                        val secondsRemaining: Int = (millisUntilFinished / COUNT_DOWN_INTERVAL).toInt()
                        // Posting to the UI thread keeps the TextView change there, whichever
                        // thread calls onTick.
                        runOnUiThread {
                            updateExitCountdown(secondsRemaining, this@MainActivity)
                        }
                    }

                    private fun updateExitCountdown(seconds: Int, activity: MainActivity) {
                        // Above one the plural label is used and at exactly one the singular; zero
                        // leaves the previous text unchanged. For example, 4 shows the closing
                        // text, the number 4 and the plural word, joined by spaces.
                        if (seconds > 1)
                            activity.txtExitText!!.text = activity.getString(R.string.enrolling_closing_in) + " " + seconds + " " + activity.getString(
                                R.string.enrolling_closing_in_seconds
                            )
                        else if (seconds == 1)
                            activity.txtExitText!!.text = activity.getString(R.string.enrolling_closing_in) + " " + seconds + " " + activity.getString(
                                R.string.enrolling_closing_in_second
                            )
                    }

                    override fun onFinish() {
                        // Ends the activity once the countdown completes, with no user action
                        // needed.
                        finish()
                    }
                })
        } catch (e: Exception) {
            // If the timer fails to start, the error is logged and the activity stays open,
            // because onFinish never runs.
            val message = run {
                val key = (FB.Ig() xor 0x6a50).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var count = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    codes[count] = codec.encode(codec.decode(codePoint) - (key + count))
                    count++
                }
                String(codes, 0, count)
            }
            ZDNALog.e(logTag, message + e.message)
        }
    }

    /**
     * Set status text
     * @param text The status text to display
     */
    fun setStatus(text: String) = runOnUiThread {
        // Callable from any thread, since the assignment always happens on the UI thread.
        statusText!!.text = text
    }

    /**
     * Override startActivity
     * @param intent The intent of the activity to start
     */
    override fun startActivity(intent: Intent) {
        // Only delegates to the superclass, so behaviour matches AppCompatActivity.
        super.startActivity(intent)
    }

    /**
     * Start KrService
     */
    private fun startKrService(intent: Intent?) {
        try {
            // When the service is already running, no intent is sent, so extras from this launch
            // do not reach it.
            if (KrService.isServiceRunning()) {
                ZDNALog.i(logTag, BTl.Zg("", (tmg.Ig() xor 0xfffff992.toInt()).toShort()))
            } else {
                ZDNALog.i(logTag, MTl.xg("", (zOg.Ig() xor 0x3388).toShort()))

                val serviceIntent =
                    Intent(this, KrService::class.java)
                // Extras are copied only when present. A null intent, or one without extras,
                // starts the service with just the flag added below.
                if (intent != null && intent.extras != null) {
                    val message = run {
                        val key = (Ku.Ig() xor 0x2b8).toShort()
                        val codes = IntArray("".length)
                        val reader = CodePointReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val codec = CharCodec.of(codePoint)
                            codes[count] = codec.encode(codec.decode(codePoint) - (key + count))
                            count++
                        }
                        String(codes, 0, count)
                    }
                    ZDNALog.i(logTag, message)
                    val extras = intent.extras
                    // putExtras copies every entry of the launch bundle into the service intent,
                    // so the service sees the same keys and values.
                    serviceIntent.putExtras(extras!!)
                } else {
                    val message = run {
                        val key = (Hv.Ig() xor 0x73a).toShort()
                        val codes = IntArray("".length)
                        val reader = CodePointReader("")
                        var count = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.next()
                            val codec = CharCodec.of(codePoint)
                            codes[count] = codec.encode(codec.decode(codePoint) - (key.toInt() xor count))
                            count++
                        }
                        String(codes, 0, count)
                    }
                    ZDNALog.i(logTag, message)
                }

                // Added after any copied extras in both branches, so it overwrites a launch extra
                // with the same key.
                serviceIntent.putExtra(QTl.Tg("", (FB.Ig() xor 0x2cef).toShort(), (FB.Ig() xor 0x7567).toShort()), true)
                // startForegroundService requires the started service to call startForeground soon
                // after starting, or the system stops the app.
                startForegroundService(serviceIntent)
            }
        } catch (e: Exception) {
            // A failure in the running check or the start is logged and swallowed, so onCreate
            // still goes on to the exit timer in the no-extras path.
            ZDNALog.e(
                logTag,
                STl.Ug("", (tmg.Ig() xor 0xffff97ff.toInt()).toShort(), (tmg.Ig() xor 0xfffff38f.toInt()).toShort()) + e.message
            )
        }
    }

    /**
     * Show version name in UI
     */
    private fun showVersionName() {
        try {
            ZDNALog.i(logTag, MTl.jg("", (Hv.Ig() xor 0x322e).toShort()))

            // Flag 0 requests only basic package info. A lookup failure throws and is logged by
            // the outer catch.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            try {
                // The nested try separates failures in reading the version or setting its text
                // from a lookup failure, though both catches log the same message.
                val version = packageInfo.versionName

                // Set the version text
                versionText!!.text = resources.getString(R.string.version, version)
                val message = run {
                    val key = (iJ.Ig() xor 0x5400).toShort()
                    val codes = IntArray("".length)
                    val reader = CodePointReader("")
                    var count = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.next()
                        val codec = CharCodec.of(codePoint)
                        codes[count] = codec.encode(key + count + codec.decode(codePoint))
                        count++
                    }
                    String(codes, 0, count)
                }
                ZDNALog.i(logTag, message)
            } catch (e: Throwable) {
                ZDNALog.e(logTag, MTl.Hg("", (fq.Ig() xor 0x2b6f).toShort()) + e.message)
            }
        } catch (e: Throwable) {
            ZDNALog.e(logTag, MTl.Hg("", (fq.Ig() xor 0x2b6f).toShort()) + e.message)
        }
    }

    /**
     * Log configuration changes
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // The prefix is built before the super call and outside the try, so an error here
        // propagates instead of being logged.
        val prefix = STl.Yg("", (tmg.Ig() xor 0xffffe77e.toInt()).toShort(), (tmg.Ig() xor 0xffffcadd.toInt()).toShort())
        // Call the super method
        super.onConfigurationChanged(newConfig)
        // Log the configuration change
        try {
            ZDNALog.i(logTag, QTl.Qg("", (Hv.Ig() xor 0x53cb).toShort(), (Hv.Ig() xor 0x6cfc).toShort()))
            // Configuration.toString lists the new settings after the prefix.
            ZDNALog.i(logTag, "$prefix$newConfig")
        } catch (e: Exception) {
            val message = run {
                val key = (Ku.Ig() xor 0x3c9e).toShort()
                val codes = IntArray("".length)
                val reader = CodePointReader("")
                var count = 0
                while (reader.hasNext()) {
                    val codePoint = reader.next()
                    val codec = CharCodec.of(codePoint)
                    val value = codec.decode(codePoint)
                    val table = WH.Ig
                    codes[count] = codec.encode(value - (table[count % table.size].toInt() xor (key + count)))
                    count++
                }
                String(codes, 0, count)
            }
            ZDNALog.e(logTag, message + e.message)
        }
    }

}
