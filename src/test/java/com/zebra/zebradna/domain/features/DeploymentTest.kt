/*
 * Runs deployments end to end under Robolectric. Each test writes a deployment into the in-memory
 * Firestore, starts it with DeploymentConfigPresenter.executeConfig, and watches what the steps do
 * on the device. That includes the broadcasts sent, the requests reaching the bound device manager
 * or value-add service, and the key events injected from a remote video session. It also checks
 * the status each step writes under its index on the deployment's device document. Setup clears
 * the server connection, binds a device manager service, sets the Android id and sets up the data
 * manager. The tests cover step order, abort on failure, queued OEMConfig steps that wait for
 * feedback broadcasts, and failing steps after which the deployment goes on.
 */
package com.zebra.zebradna.domain.features

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.zebra.devicemanager.DeviceManagerService
import android.view.InputEvent
import android.view.KeyEvent
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalDataTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import com.zebra.valueadd.IZVAService
import com.zebra.zebradna.remotecontrol.ScreenShareService
import com.zebra.zebradna.remotecontrol.listeners.IEventInjection
import com.zebra.valueadd.ValueAddService
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.features.communication.firebaseauth.FirebaseAuthCallback
import com.zebra.zebradna.awaitMain
import com.zebra.zebradna.domain.features.deployment.DeploymentConfigPresenter
import com.zebra.zebradna.resetServerConnection
import org.json.JSONArray
import org.json.JSONObject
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
class DeploymentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The Android id of the device, which ends every deployment's status document path.
     */
    private val udi = "udi-7"

    private lateinit var deviceManager: DeviceManagerService

    @Before
    fun setUp() {
        resetServerConnection()
        // the device manager is a service on the device: bind its stand-in
        deviceManager = Robolectric.buildService(DeviceManagerService::class.java).create().get()
        // Any bind for the device manager action in its package receives this service's binder,
        // and the tests read its requests list.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(Constants.DEVICE_MANAGER_ACTION).setPackage(Constants.DEVICE_MANAGER_PACKAGE),
            ComponentName(Constants.DEVICE_MANAGER_PACKAGE, DeviceManagerService::class.java.name),
            deviceManager.onBind(null)
        )
        // The id is set before the data manager is set up.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, udi)
        // Same empty setup as in ServerConnectionTest, with a callback that ignores both events.
        FirebaseDataManager.getInstance(app).createFirebase("", "", "", "", object : FirebaseAuthCallback {
            override fun onAuthComplete(resultCode: Int, message: String) = Unit
            override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) = Unit
        })
    }

    /**
     * Builds one step as the server stores it. The transactionId joins the deployment id and the
     * index with an underscore, such as dep2_1. actionInput always goes in through toString, so
     * JSON inputs are stored as text.
     */
    private fun step(id: String, index: Int, type: String, input: Any, abort: Boolean = false) = JSONObject()
        .put("abortOnFailure", abort).put("actionInput", input.toString()).put("actionName", "step$index")
        .put("actionType", type).put("actionSubType", "").put("transactionId", "${id}_$index")

    /** Puts a deployment on the in-memory server as the server lays it out for this device. */
    private fun putDeployment(id: String, vararg steps: JSONObject) {
        val firestore = FirebaseFirestore.getInstance()
        // the path pieces are hidden strings, so the paths are the deployment id and the device id joined
        firestore.document("$id$udi").set(mapOf("stepIndex" to 0L))
        // The configuration nests its steps under config.steps, next to its creation fields.
        val configuration = JSONObject().put("createdDateTime", 1).put("createdType", "test")
            .put("config", JSONObject().put("steps", JSONArray(steps.toList())))
        @Suppress("UNCHECKED_CAST")
        firestore.document("$id$id").set(jsonToMap(configuration) as Map<String, Any?>)
    }

    /**
     * Recursively turns a JSONObject into a map keyed by field name and a JSONArray into a list,
     * and leaves every other value unchanged.
     */
    private fun jsonToMap(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { jsonToMap(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { jsonToMap(value.get(it)) }
        else -> value
    }

    @Test
    fun intentStepSendsItsBroadcastAndReportsItsStatus() {
        // An intent step of type 3 with an action; the test only checks that a broadcast carrying
        // that action is sent.
        val intent = JSONObject().put("intentType", 3).put("action", "com.example.DEPLOYED")
        putDeployment("dep1", step("dep1", 0, "Intent", intent))

        DeploymentConfigPresenter(app).executeConfig("dep1")

        // Robolectric records every sent broadcast, so the step's broadcast shows up in
        // broadcastIntents.
        assertTrue(awaitMain { shadowOf(app).broadcastIntents.any { it.action == "com.example.DEPLOYED" } })
        // the step's status stands on the deployment's document under the step's index (the key's other pieces are hidden)
        assertTrue(awaitMain { FirebaseFirestore.getInstance().document("dep1$udi").get().result.data!!.containsKey("0") })
    }

    @Test
    fun deviceManagerStepThenIntentStepBothReportTheirStatus() {
        val intent = JSONObject().put("intentType", 3).put("action", "com.example.AFTER_ZDM")
        // The ZDM step passes its input to the device manager, and the Intent step runs after it.
        putDeployment("dep2", step("dep2", 0, "ZDM", JSONObject().put("wifi", "on")), step("dep2", 1, "Intent", intent))

        DeploymentConfigPresenter(app).executeConfig("dep2")

        assertTrue(awaitMain { shadowOf(app).broadcastIntents.any { it.action == "com.example.AFTER_ZDM" } })
        // Exactly one request reached the device manager, namely the first step's JSON as text.
        assertEquals(listOf("{\"wifi\":\"on\"}"), deviceManager.requests)
        assertTrue(awaitMain { FirebaseFirestore.getInstance().document("dep2$udi").get().result.data!!.keys.containsAll(listOf("0", "1")) })
    }

    @Test
    fun failedStepThatAbortsOnFailureStopsTheDeployment() {
        val intent = JSONObject().put("intentType", 3).put("action", "com.example.NEVER")
        // an empty request is refused by the device manager
        putDeployment("dep3", step("dep3", 0, "ZDM", "", abort = true), step("dep3", 1, "Intent", intent))

        DeploymentConfigPresenter(app).executeConfig("dep3")

        // The device manager refuses the empty request, so the step fails, and because it aborts,
        // step 1 never runs.
        assertTrue(awaitMain { deviceManager.requests == listOf("") })
        // Waits one second for a broadcast that must never come.
        awaitMain(1000) { false }
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "com.example.NEVER" })
    }

    /** The feedback broadcast another module on the device sends once it has applied a configuration. */
    private fun sendFeedback() {
        // its action and extra names are hidden strings, so they read as ""
        app.sendBroadcast(Intent("").putParcelableArrayListExtra("", arrayListOf(Bundle())))
    }

    @Test
    fun oemConfigStepWaitsForFeedbackThenGoesOn() {
        val intent = JSONObject().put("intentType", 3).put("action", "com.example.AFTER_OEM")
        // the device manager refuses the empty request, so the step waits for the module's feedback
        putDeployment("dep4", step("dep4", 0, "OEMConfig", ""), step("dep4", 1, "Intent", intent))

        DeploymentConfigPresenter(app).executeConfig("dep4")
        // The OEMConfig step first sends its request to the device manager.
        assertTrue(awaitMain { deviceManager.requests.size == 1 })
        // a feedback broadcast without its feedback list is dropped
        app.sendBroadcast(Intent(""))
        awaitMain(500) { false }
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "com.example.AFTER_OEM" })
        // A feedback broadcast with a one-bundle list lets the step finish and step 1 run.
        sendFeedback()

        assertTrue(awaitMain { shadowOf(app).broadcastIntents.any { it.action == "com.example.AFTER_OEM" } })
        assertTrue(FirebaseFirestore.getInstance().document("dep4$udi").get().result.data!!.containsKey("0"))
    }

    /**
     * Counts sent broadcasts with the given action, so a repeated broadcast would show up.
     */
    private fun broadcastsOf(action: String) = shadowOf(app).broadcastIntents.count { it.action == action }

    @Test
    fun queuedOemConfigsRunOneAfterTheOther() {
        val after6 = JSONObject().put("intentType", 3).put("action", "com.example.AFTER_OEM6")
        val after11 = JSONObject().put("intentType", 3).put("action", "com.example.AFTER_OEM11")
        putDeployment("dep6", step("dep6", 0, "OEMConfig", ""), step("dep6", 1, "Intent", after6))
        putDeployment("dep7", step("dep7", 0, "OEMConfig", "", abort = true))
        putDeployment("dep11", step("dep11", 0, "OEMConfig", ""), step("dep11", 1, "Intent", after11))

        // dep6 starts first and is the only deployment to reach the device manager until feedback
        // arrives.
        DeploymentConfigPresenter(app).executeConfig("dep6")
        assertTrue(awaitMain { deviceManager.requests.size == 1 })
        DeploymentConfigPresenter(app).executeConfig("dep7")
        // dep7 and dep11 are queued behind dep6.
        DeploymentConfigPresenter(app).executeConfig("dep11")
        awaitMain(500) { false }
        // There is still only one request after half a second, so the queued steps are waiting.
        assertEquals(1, deviceManager.requests.size)

        // the first one's own deployment goes on, though the next queued one aborts on failure
        sendFeedback()
        // The feedback finishes dep6's step and sends dep7's request, the second one.
        assertTrue(awaitMain { deviceManager.requests.size == 2 })
        assertTrue(awaitMain { broadcastsOf("com.example.AFTER_OEM6") == 1 })
        assertTrue(FirebaseFirestore.getInstance().document("dep6$udi").get().result.data!!.containsKey("0"))

        // the second one's status can't be written: the queue goes on all the same
        FirebaseFirestore.getInstance().document("dep7$udi").delete()
        // dep7's document has been deleted, so its status write fails, yet this feedback still
        // releases dep11's request, the third one.
        sendFeedback()
        assertTrue(awaitMain { deviceManager.requests.size == 3 })

        // the third one's outcome goes to its own deployment, not to the first one's
        sendFeedback()
        assertTrue(awaitMain { broadcastsOf("com.example.AFTER_OEM11") == 1 })
        // dep6's follow-up broadcast stays at one, so dep11's feedback was not credited to dep6.
        assertEquals(1, broadcastsOf("com.example.AFTER_OEM6"))
    }

    @Test
    fun installStepThatCannotBuildItsRequestFailsAndTheDeploymentGoesOn() {
        // the install request's template stands at a hidden path, which reads as "": no file is there
        val install = JSONObject().put("packageName", "com.example.app").put("apkPath", "/sdcard/app.apk")
        val after = JSONObject().put("intentType", 3).put("action", "com.example.AFTER_INSTALL")
        // An InstallApp step followed by an Intent step.
        putDeployment("dep12", step("dep12", 0, "InstallApp", install), step("dep12", 1, "Intent", after))

        DeploymentConfigPresenter(app).executeConfig("dep12")

        // The broadcast shows that step 1 ran after the install step failed.
        assertTrue(awaitMain { broadcastsOf("com.example.AFTER_INSTALL") == 1 })
        // The failed step 0 still wrote its status.
        assertTrue(FirebaseFirestore.getInstance().document("dep12$udi").get().result.data!!.containsKey("0"))
    }

    @Test
    fun enrolmentStepShowsTheOutcomeOnFeedback() {
        // The enrolment step also sends a request to the device manager and then waits for
        // feedback.
        putDeployment("dep5", step("dep5", 0, "EnrollmentManager", JSONObject().put("enrol", 1)))

        DeploymentConfigPresenter(app).executeConfig("dep5")
        assertTrue(awaitMain { deviceManager.requests.size == 1 })
        sendFeedback()

        assertTrue(awaitMain { FirebaseFirestore.getInstance().document("dep5$udi").get().result.data!!.containsKey("0") })
    }

    @Test
    fun valueAddStepHandsItsRequestToTheBoundServiceAndReportsTheAnswer() {
        val zva = Robolectric.buildService(ValueAddService::class.java).create().get()
        // Binds an intent that names the value-add interface and the target class to this service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(IZVAService::class.java.name).setClassName("com.example.zva", "com.example.zva.ZvaService"),
            ComponentName("com.example.zva", "com.example.zva.ZvaService"),
            zva.onBind(null)
        )
        // The target package and class choose the binding, and data is the request the service
        // should receive.
        val input = JSONObject().put("targetPackageName", "com.example.zva")
            .put("targetClassName", "com.example.zva.ZvaService").put("data", "{\"volume\":3}")
        putDeployment("dep8", step("dep8", 0, "ZVA", input))

        DeploymentConfigPresenter(app).executeConfig("dep8")

        // The service received the data string exactly as it was given.
        assertTrue(awaitMain { zva.requests == listOf("{\"volume\":3}") })
        assertTrue(awaitMain { FirebaseFirestore.getInstance().document("dep8$udi").get().result.data!!.containsKey("0") })

        // an answer that is not JSON is still reported
        val plain = object : IZVAService.Stub() {
            // This service answers with plain text instead of JSON.
            override fun processZVARequest(str: String) = "done"
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(IZVAService::class.java.name).setClassName("com.example.zva", "com.example.zva.PlainService"),
            ComponentName("com.example.zva", "com.example.zva.PlainService"),
            plain
        )
        // input.put changes the same JSONObject, which now names PlainService.
        putDeployment("dep14", step("dep14", 0, "ZVA", input.put("targetClassName", "com.example.zva.PlainService")))
        DeploymentConfigPresenter(app).executeConfig("dep14")
        assertTrue(awaitMain { FirebaseFirestore.getInstance().document("dep14$udi").get().result.data!!.containsKey("0") })
    }

    /** The remote support side: another client of the video room. */
    private fun joinAsAgent(roomName: String): Pair<Room, LocalDataTrack> {
        // The agent sends key codes to the device over this data track.
        val track = LocalDataTrack.create(app)
        val room = Video.connect(app, ConnectOptions.Builder("agent").roomName(roomName).dataTracks(listOf(track)).build(),
            object : Room.Listener {
                override fun onConnected(room: Room) = Unit
                override fun onConnectFailure(room: Room, twilioException: TwilioException) = Unit
                override fun onDisconnected(room: Room, twilioException: TwilioException?) = Unit
                override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) = Unit
                override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) = Unit
            })
        return room to track
    }

    @Test
    fun remoteControlSessionRunsUntilTheAgentLeaves() {
        val injected = mutableListOf<Int>()
        // Replaces the static injector so that injected key codes are recorded here.
        ScreenShareService.keyEventInjection = object : IEventInjection {
            override fun getSecondaryScreenFlag() = 0
            override fun setSecondaryScreenFlag(flag: Int) = true
            // Records each event's key code; the cast fails for any event that is not a KeyEvent.
            override fun injectInputEvent(event: InputEvent?, mode: Int) = injected.add((event as KeyEvent).keyCode)
            override fun injectInputEventToDisplay(inputEvent: InputEvent?, mode: Int, displayId: Int) = false
        }
        // Room name, room id and a non-empty client token.
        val session = JSONObject().put("roomName", "room9").put("roomSID", "RM9").put("clientToken", "device")
        val after = JSONObject().put("intentType", 3).put("action", "com.example.AFTER_RC")
        putDeployment("dep9", step("dep9", 0, "RemoteControl", session), step("dep9", 1, "Intent", after))

        DeploymentConfigPresenter(app).executeConfig("dep9")
        // Gives the device half a second to join the room before the agent does.
        awaitMain(500) { false }
        val (agent, track) = joinAsAgent("room9")
        awaitMain(500) { false }
        // The single message "66" must lead to two injections with key code 66.
        track.send("66")
        assertTrue(awaitMain { injected == listOf(66, 66) })
        // The session is still running, so step 1 has not run yet.
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "com.example.AFTER_RC" })

        // The agent leaving ends the session, after which step 1 runs.
        agent.disconnect()
        assertTrue(awaitMain { shadowOf(app).broadcastIntents.any { it.action == "com.example.AFTER_RC" } })
        assertTrue(FirebaseFirestore.getInstance().document("dep9$udi").get().result.data!!.containsKey("0"))
        // Resets the static injector so that later tests do not see this one.
        ScreenShareService.keyEventInjection = null
    }

    @Test
    fun refusedRemoteSessionFailsTheStep() {
        // The empty client token makes the session be refused.
        val session = JSONObject().put("roomName", "room10").put("roomSID", "RM10").put("clientToken", "")
        val after = JSONObject().put("intentType", 3).put("action", "com.example.NOT_AFTER_RC")
        putDeployment("dep10", step("dep10", 0, "RemoteControl", session, abort = true), step("dep10", 1, "Intent", after))

        DeploymentConfigPresenter(app).executeConfig("dep10")

        // the status and the message share the step's key (their suffixes are hidden): the refusal stands there
        assertTrue(awaitMain { FirebaseFirestore.getInstance().document("dep10$udi").get().result.data!!["0"].toString().startsWith("Invalid") })
        // Waits another half second for a step 1 broadcast that must not appear.
        awaitMain(500) { false }
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "com.example.NOT_AFTER_RC" })

        // a session input that can't be read fails the step too, and a step that doesn't abort goes on
        val next = JSONObject().put("intentType", 3).put("action", "com.example.AFTER_BAD_RC")
        // This input is not JSON, and this step does not abort on failure.
        putDeployment("dep13", step("dep13", 0, "RemoteControl", "not a session"), step("dep13", 1, "Intent", next))
        DeploymentConfigPresenter(app).executeConfig("dep13")
        // Step 1 runs exactly once even though step 0 failed.
        assertTrue(awaitMain { broadcastsOf("com.example.AFTER_BAD_RC") == 1 })
        assertTrue(FirebaseFirestore.getInstance().document("dep13$udi").get().result.data!!.containsKey("0"))
    }
}
