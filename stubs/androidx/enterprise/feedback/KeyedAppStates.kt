/*
 * Stand-in for AndroidX Enterprise feedback (androidx.enterprise:enterprise-feedback), which is not
 * served here. It keeps the library's members that the app calls and delivers keyed app states as the
 * library does on a device: to the device's management app (each active device or profile owner),
 * through a Messenger service of that app, then tells the callback how the delivery went.
 */
package androidx.enterprise.feedback

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger

abstract class KeyedAppState {
    abstract class KeyedAppStateBuilder {
        abstract fun setKey(key: String): KeyedAppStateBuilder
        abstract fun setSeverity(severity: Int): KeyedAppStateBuilder
        abstract fun setMessage(message: String?): KeyedAppStateBuilder
        abstract fun setData(data: String?): KeyedAppStateBuilder
        abstract fun build(): KeyedAppState
    }

    abstract fun getKey(): String
    abstract fun getSeverity(): Int
    abstract fun getMessage(): String?
    abstract fun getData(): String?

    internal fun toBundle() = Bundle().apply {
        putString(KEY, getKey())
        putInt(SEVERITY, getSeverity())
        putString(MESSAGE, getMessage())
        putString(DATA, getData())
    }

    companion object {
        const val SEVERITY_INFO = 1
        const val SEVERITY_ERROR = 2
        const val KEY = "androidx.enterprise.feedback.APP_STATE_KEY"
        const val SEVERITY = "androidx.enterprise.feedback.APP_STATE_SEVERITY"
        const val MESSAGE = "androidx.enterprise.feedback.APP_STATE_MESSAGE"
        const val DATA = "androidx.enterprise.feedback.APP_STATE_DATA"

        /** The library's builder is the one the app keeps in app.core. */
        @JvmStatic
        fun builder(): KeyedAppStateBuilder = app.core.KeyedAppStateBuilderImpl()
    }
}

fun interface KeyedAppStatesCallback {
    fun onResult(state: Int, throwable: Throwable?)

    /**
     * Only two statuses exist in this stub. The library's callback also defines statuses for a
     * transaction that is too large and for an exceeded buffer, and nothing here reports either of
     * them.
     */
    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_UNKNOWN_ERROR = 1
    }
}

class KeyedAppStatesReporter private constructor(private val context: Context) {

    /**
     * This stub sends only immediate states. The library's reporter also offers setStates, which
     * sends the same states without the request for an immediate upload.
     */
    fun setStatesImmediate(states: Collection<KeyedAppState>, callback: KeyedAppStatesCallback?) {
        val policies = context.getSystemService(DevicePolicyManager::class.java)
        val owners = policies?.activeAdmins.orEmpty().map { it.packageName }
            .filter { policies!!.isDeviceOwnerApp(it) || policies.isProfileOwnerApp(it) }.distinct()
        if (owners.isEmpty()) {
            callback?.onResult(KeyedAppStatesCallback.STATUS_UNKNOWN_ERROR, IllegalStateException("no management app"))
            return
        }
        val bundle = Bundle().apply { putParcelableArrayList(APP_STATES, ArrayList(states.map { it.toBundle() })) }
        for (owner in owners) {
            context.bindService(Intent(ACTION_APP_STATES).setPackage(owner), object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder) {
                    try {
                        Messenger(service).send(Message.obtain(null, WHAT_IMMEDIATE_STATE).apply { data = bundle })
                        callback?.onResult(KeyedAppStatesCallback.STATUS_SUCCESS, null)
                    } catch (e: Exception) {
                        callback?.onResult(KeyedAppStatesCallback.STATUS_UNKNOWN_ERROR, e)
                    } finally {
                        context.unbindService(this)
                    }
                }

                override fun onServiceDisconnected(name: ComponentName?) = Unit
            }, Context.BIND_AUTO_CREATE)
        }
    }

    companion object {
        const val ACTION_APP_STATES = "androidx.enterprise.feedback.action.APP_STATES"
        const val APP_STATES = "androidx.enterprise.feedback.APP_STATES"
        const val WHAT_IMMEDIATE_STATE = 2

        @JvmStatic
        fun create(context: Context) = KeyedAppStatesReporter(context.applicationContext)
    }
}
