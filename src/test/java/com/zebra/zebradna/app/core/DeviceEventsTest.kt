/*
 * Sends device-level events through the running background service and checks what reaches the
 * outside world. A battery-swap broadcast writes the battery level to the device's Firestore
 * document. The package-replaced receiver starts the service. A successful sign-in is reported as
 * a keyed app state to a device-owner management app, received through a Messenger. The MX
 * services apply an XML document exactly once and answer package queries, including after a rebind
 * and a refused bind. Every test starts from a cleared server connection, and awaitMain pumps the
 * main looper while worker threads finish.
 */
package com.zebra.zebradna.app.core

import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.provider.Settings
import androidx.enterprise.feedback.KeyedAppState
import androidx.enterprise.feedback.KeyedAppStatesReporter
import com.google.firebase.firestore.FirebaseFirestore
import com.symbol.mxmf.MxFrameworkService
import com.symbol.mxmf.SystemQueryService
import com.zebra.zebradna.R
import com.zebra.zebradna.app.core.android.receivers.SelfUpdateReceiver
import com.zebra.zebradna.app.core.android.services.IMxSystemQuery
import com.zebra.zebradna.app.core.android.services.KrService
import com.zebra.zebradna.app.core.android.services.MxSystemQueryService
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.awaitMain
import com.zebra.zebradna.domain.features.DeploymentCoreProcessor
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.StepResponseModel
import com.zebra.zebradna.resetServerConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceEventsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so sign-in starts over instead of reusing the user or data manager
     * left by an earlier test.
     */
    @Before
    fun setUp() = resetServerConnection()

    private fun startService(): KrService {
        // The Android id is fixed before the service starts, since sign-in and the device's
        // document path are built from it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "udi-9")
        val start = Intent(app, KrService::class.java).putExtra(Constants.EXTRA_SERVER_CONFIGURATION, "0123456789ab")
        return Robolectric.buildService(KrService::class.java, start).create().startCommand(0, 1).get()
    }

    @Test
    fun batterySwapUploadsTheBatteryStateToTheDeviceDocument() {
        startService()
        val device = FirebaseFirestore.getInstance().document(DeviceUtils.getDeviceDocumentPath(app))
        // The document is created first; ServerConnectionTest shows that an update to a missing
        // document fails.
        device.set(mapOf("name" to "device"))
        // A sticky broadcast stays stored, so level 80 can still be read when the service later
        // asks for the current battery state.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80))

        // The swap broadcast carries no level of its own, so the 80 must come from the sticky
        // intent.
        app.sendBroadcast(Intent(Constants.BATTERY_SWAP_ACTION))

        // Polls the in-memory document until the battery field equals 80 or five seconds have
        // passed.
        assertTrue(awaitMain { device.get().result.data!![Constants.FIELD_BATTERY_LEVEL] == 80 })
    }

    @Test
    fun selfUpdateStartsTheService() {
        // The receiver is called directly with the package-replaced action, without being
        // registered.
        SelfUpdateReceiver().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))

        assertEquals(KrService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun signInIsReportedToTheManagementAppAsAKeyedAppState() {
        // The management app is made both the active admin and the device owner, and the states
        // reporter binds into its package.
        val owner = ComponentName("com.example.emm", "com.example.emm.Admin")
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).apply {
            setActiveAdmin(owner)
            setDeviceOwner(owner)
        }
        val received = mutableListOf<Bundle>()
        // Each message the reporter sends arrives on the main looper, and its data bundle is kept.
        val emm = Messenger(Handler(Looper.getMainLooper()) { received += it.data; true })
        // A bind for the reporter's ACTION_APP_STATES intent, limited to the owner's package,
        // receives this Messenger's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(KeyedAppStatesReporter.ACTION_APP_STATES).setPackage(owner.packageName),
            ComponentName(owner.packageName, "com.example.emm.States"), emm.binder)

        startService()

        assertTrue(awaitMain { received.isNotEmpty() })
        // The message holds a list of state bundles under APP_STATES, and the first one is the
        // sign-in state.
        val state = received[0].getParcelableArrayList<Bundle>(KeyedAppStatesReporter.APP_STATES)!![0]
        assertEquals(Constants.APP_STATE_SIGN_IN, state.getString(KeyedAppState.KEY))
        assertEquals(app.getString(R.string.success), state.getString(KeyedAppState.MESSAGE))
    }

    @Test
    fun mxAppliesXmlAndAnswersPackageQueries() {
        // the MX services' package and class names are hidden strings, so they read as ""
        val hidden = ComponentName("", "")
        val mx = Robolectric.buildService(MxFrameworkService::class.java).create().get()
        // Any bind to that component receives this MX service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(hidden), hidden, mx.onBind(null))
        // the deployment's XML step hands its document to MX once, and reports the one answer
        val answers = mutableListOf<String>()
        // The provisioning document has one Clock characteristic, so the single answer must
        // mention Clock.
        val xml = "<wap-provisioningdoc><characteristic type=\"Clock\"/></wap-provisioningdoc>"
        // The step runs with abortOnFailure false, type XML, this document as input and
        // transaction id xml_0.
        DeploymentCoreProcessor().executeXMLStep(Config(false, actionInput = xml, actionName = "xml", actionType = "XML",
            actionSubType = "", transactionId = "xml_0"), object : IDeploymentStepListener<Config, StepResponseModel> {
            override fun onComplete(step: Config, data: StepResponseModel) {
                answers += data.message
            }
        })
        assertTrue(awaitMain { answers.isNotEmpty() })
        // Waits another half second so that a second answer would have time to arrive before the
        // count is checked.
        awaitMain(500) { false }
        assertEquals(1, answers.size)
        assertTrue(answers[0].contains("Clock"))

        val query = Robolectric.buildService(SystemQueryService::class.java).create().get()
        // Later binds to the same component now receive the query service's binder instead of the
        // framework service's.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(hidden), hidden, query.onBind(null))
        var packageInfo: String? = null
        val answer = object : IMxSystemQuery {
            override fun packageInfoCallback(found: String) {
                packageInfo = found
            }
        }
        // Binds and asks about this app's own package; the result comes back through
        // packageInfoCallback.
        MxSystemQueryService().callBindService(app.packageName, answer)
        assertTrue(awaitMain { packageInfo != null })
        // The answer starts with the package name that was asked about.
        assertTrue(packageInfo!!.startsWith(app.packageName))

        // the query service dies and comes back on the same connection
        val connection = shadowOf(app).boundServiceConnections.last()
        // Replays a disconnect and then a reconnect on the last recorded connection, which
        // exercises both callbacks.
        connection.onServiceDisconnected(hidden)
        connection.onServiceConnected(hidden, query.onBind(null))

        // a refused binding answers "" instead of leaving the query waiting
        MxSystemQueryService.isBound = false
        // From here on, bindService to that component returns false.
        shadowOf(app).declareComponentUnbindable(hidden)
        packageInfo = null
        MxSystemQueryService().callBindService(app.packageName, answer)
        assertTrue(awaitMain { packageInfo != null })
        assertEquals("", packageInfo)
    }
}
