package com.zebra.zebradna.domain.features

import android.app.Application
import android.provider.Settings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeploymentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val udi = "udi-7"

    @Before
    fun setUp() {
        resetServerConnection()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, udi)
        FirebaseDataManager.getInstance(app).createFirebase("", "", "", "", object : FirebaseAuthCallback {
            override fun onAuthComplete(resultCode: Int, message: String) = Unit
            override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) = Unit
        })
    }

    private fun step(id: String, index: Int, type: String, input: JSONObject, abort: Boolean = false) = JSONObject()
        .put("abortOnFailure", abort).put("actionInput", input.toString()).put("actionName", "step$index")
        .put("actionType", type).put("actionSubType", "").put("transactionId", "${id}_$index")

    /** Puts a deployment on the in-memory server as the server lays it out for this device. */
    private fun putDeployment(id: String, vararg steps: JSONObject) {
        val firestore = FirebaseFirestore.getInstance()
        // the path pieces are hidden strings, so the paths are the deployment id and the device id joined
        firestore.document("$id$udi").set(mapOf("stepIndex" to 0L))
        val configuration = JSONObject().put("createdDateTime", 1).put("createdType", "test")
            .put("config", JSONObject().put("steps", JSONArray(steps.toList())))
        @Suppress("UNCHECKED_CAST")
        firestore.document("$id$id").set(jsonToMap(configuration) as Map<String, Any?>)
    }

    private fun jsonToMap(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { jsonToMap(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { jsonToMap(value.get(it)) }
        else -> value
    }

    @Test
    fun intentStepSendsItsBroadcastAndReportsItsStatus() {
        val intent = JSONObject().put("intentType", 3).put("action", "com.example.DEPLOYED")
        putDeployment("dep1", step("dep1", 0, "Intent", intent))

        DeploymentConfigPresenter(app).executeConfig("dep1")

        assertTrue(awaitMain { shadowOf(app).broadcastIntents.any { it.action == "com.example.DEPLOYED" } })
        // the step's status stands on the deployment's document under the step's index (the key's other pieces are hidden)
        assertTrue(awaitMain { FirebaseFirestore.getInstance().document("dep1$udi").get().result.data!!.containsKey("0") })
    }
}
