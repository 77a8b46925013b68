/*
 * Runs one enrollment deployment step and reports its outcome to Firebase, the UI and a
 * notification. executeDeploymentStep queues the config, then startStep runs an optional pre-step
 * and the ZDM step. Before the ZDM step runs, a FeedbackReceiver is registered that feeds
 * broadcast results into enrollmentCallback. Two paths finish the step: stepCallback routes the
 * ZDM step's own result through handleStatusResponse, and enrollmentCallback handles the later
 * feedback broadcast. Both share the mutable config and the lateinit receiver, so
 * registerFeedbackReceiver must run before either path unregisters.
 */
package com.zebra.zebradna.domain.features

import android.app.AlarmManager
import android.content.Context

import com.zebra.zebradna.MainActivity
import com.zebra.zebradna.R
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.core.android.receivers.FeedbackReceiver
import com.zebra.zebradna.app.core.android.services.KrService
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.features.deployment.DeploymentCommandManager
import com.zebra.zebradna.app.features.deployment.IDeploymentCommand
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.mapper.DeploymentStatusMapper
import com.zebra.zebradna.data.mapper.FeedbackResponseMapper
import com.zebra.zebradna.data.mapper.ManagedConfigStatusMapper
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.features.deployment.IDeploymentCoreProcessor
import com.zebra.zebradna.domain.features.fota.FOTAHandler
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.interfaces.IDeploymentType
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.FirebaseDataModel
import com.zebra.zebradna.domain.model.StepResponseModel

import org.json.JSONArray
import org.json.JSONException

import app.core.JsonKeyDecoder
import app.core.ClientKeyProvider
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.RoomKeyProvider
import app.core.CharCodec
import app.core.JsonKeyDecoderAlt
import app.core.DimensionTextDecoder
import codec.CodePointReader
import codec.KeyTable
import app.core.ConfigKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import app.core.KeyOffsetSource

/**
 * Receives the step config and the callback used to move the deployment on, through
 * onStepCompleted, to the next step index. The data argument of executeDeploymentStep is not read;
 * every call works on the config field.
 */
class EnrollmentMgrConfiguration(
     step: Config,
    private val deployCallback: IDeploymentConfiguration)
    : IDeploymentType<Any?> {

    companion object {
        @JvmField
        val TAG: String = DimensionTextDecoder.decode("", (KeyOffsetSource.key() xor 0x1c54).toShort())

    }

    // Dependencies
    private val coreProcessor: IDeploymentCoreProcessor = DeploymentCoreProcessor()
    /**
     * Has no initializer here; the init block below assigns it. Property initializers and init
     * blocks run in source order, so context on the line above is already set when init reads it.
     */
    private val firebaseDataManager: IFirebaseDataManager
    private val deploymentCommand: IDeploymentCommand = DeploymentCommandManager()
    /**
     * Assigned only in registerFeedbackReceiver. Reading it earlier, for example in
     * unregisterFeedbackReceiver, throws UninitializedPropertyAccessException. Each registration
     * replaces the previous reference.
     */
    private lateinit var receiver: FeedbackReceiver


    // Variables to store state
    private var config: Config = step
    /**
     * Taken from the application context rather than an activity, so the field does not tie this
     * object to a UI lifecycle.
     */
    private val context: Context = AppConfigurationUtilityService.applicationContext()

    /**
     * Runs after coreProcessor, deploymentCommand, config and context are initialized, but before
     * the three callback objects below are created.
     */
    init {
        // Initialize Firebase Data Manager
        firebaseDataManager = FirebaseDataManager.getInstance(context)
    }

    // Define the pre-step callback for enrollment or setup step
    private val preStepCallback =
        object : IDeploymentStepListener<Any, Any> {
            // The pre-step may hand back a changed Config. It is stored in the field before
            // runZdmStep, so the receiver created there, which reads the field, matches the config
            // passed to the ZDM step.
            override fun onComplete(step: Any, response: Any) {
                config = step as Config
                // Continue with the ZDM step
                this@EnrollmentMgrConfiguration.runZdmStep(config, this@EnrollmentMgrConfiguration.stepCallback)
            }
        }

    // Define the main step callback that handles the step response
    private val stepCallback =
        object : IDeploymentStepListener<Any, Any> {
            // The casts assume the core processor always reports a Config and a StepResponseModel.
            // Any other type throws ClassCastException here, before handleStatusResponse's
            // JSONException handler is reached.
            override fun onComplete(step: Any, response: Any) {
                this@EnrollmentMgrConfiguration.handleStatusResponse(
                    step as Config,
                    response as StepResponseModel
                )
            }
        }

    // Receives the status from the feedback receiver
    private val enrollmentCallback =
        object : IDeploymentStepListener<Config, JSONArray> {
            // Kept on the callback object, so it holds the last success or failure message between
            // calls. Each finishing call overwrites it before the notification reads it.
            var displayMessage: String = ""
            // Fetched once, when this class builds the callback, not on each broadcast. It may be
            // null, which is why every use below goes through a safe call.
            val krService = KrService.getInstance()

            override fun onComplete(step: Config, detailMessage: JSONArray) {
                // Each string in this method is built at call time by walking code points and
                // shifting each one by key-derived offsets. The result here serves as the log tag
                // for every log call in this method.
                val logMessage = run { val k1 = (IntKeySource.key() xor 0xffffabe5.toInt()).toShort().toInt(); val k2 = (IntKeySource.key() xor 0xffffc627.toInt()).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(((i * k2) xor k1) + codec.toOffset(cp)); i++ }; String(codes, 0, i) }
                ZDNALog.i(logMessage, run { val k1 = (SeedKeyA.key() xor 0x264b).toShort().toInt(); val k2 = (SeedKeyA.key() xor 0x3e5d).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + i) + k2); i++ }; String(codes, 0, i) })
                // An empty array skips all handling and only logs. The receiver stays registered
                // and the queue entry stays in place.
                if (detailMessage.length() > 0) {
                    // Only the first element decides whether the feedback is final. getString
                    // throws JSONException if the key is missing, and nothing in this method
                    // catches it.
                    val data = detailMessage.getJSONObject(0)
                    val status = data.getString(run { val k1 = (DisplayKeyProvider.key() xor 0xe3a).toShort().toInt(); val k2 = (DisplayKeyProvider.key() xor 0x11c7).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - ((i * k2) xor k1)); i++ }; String(codes, 0, i) })
                    // Only a matching status finishes the step. Any other status logs and returns,
                    // leaving the receiver registered, so a later broadcast can still complete the
                    // enrollment.
                    if (status == run { val k1 = (KeyOffsetSource.key() xor 0x741a).toShort().toInt(); val k2 = (KeyOffsetSource.key() xor 0xf1b).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + i + codec.toOffset(cp) + k2); i++ }; String(codes, 0, i) }) {
                        ZDNALog.i(logMessage, run { val k1 = (SeedKeyA.key() xor 0xabb).toShort().toInt(); val table = KeyTable.table; val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (table[i % table.size].toInt() xor (k1 + i))); i++ }; String(codes, 0, i) })
                        // The queue entry and the receiver are released before the mapping and
                        // status writes below, so both are released even if a later line throws.
                        removeFromQueue()
                        unregisterFeedbackReceiver(context)
                        // Despite its name, this holds the full Firebase document path built by
                        // buildDocumentPath, not the bare deployment id.
                        val deploymentId =
                            buildDocumentPath(
                                Utils.getDeploymentId(
                                    step.transactionId
                                )
                            )
                        // The whole array is passed to the mapper, not just the first element. The
                        // cast throws ClassCastException if the mapper returns another type.
                        val responseModel =
                            FeedbackResponseMapper().transform(detailMessage) as StepResponseModel
                        val responseStatus = responseModel.status
                        // The same value is reused as the status of statusModel below, so on this
                        // branch Firebase receives exactly the status that was matched.
                        val successStatus = JsonKeyDecoder.decodeWithKeys("", (KeyOffsetSource.key() xor 0x69b2).toShort(), (KeyOffsetSource.key() xor 0x3c1).toShort())
                        if (responseStatus == successStatus) {
                            ZDNALog.i(logMessage, run { val k1 = (ConfigKeyProvider.key() xor 0x71b3).toShort().toInt(); val k2 = (ConfigKeyProvider.key() xor 0x7ee).toShort().toInt(); val table = KeyTable.table; val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (table[i % table.size].toInt() xor (i * k2 + k1))); i++ }; String(codes, 0, i) } + responseModel.message)
                            // The displayed and notified text on this branch comes from the string
                            // resource, not from responseModel.message, which is only logged.
                            displayMessage = context.getString(R.string.fota_success_message)
                            // Success alone sets this boolean preference to true; the failure
                            // branch leaves it untouched.
                            SharedPreferenceHandler.setBoolean(
                                context,
                                run { val k1 = (RoomKeyProvider.key() xor 0x20f9).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + k1 + i)); i++ }; String(codes, 0, i) },
                                true
                            )
                            FOTAHandler.getInstance(context)
                                .setFOTAStatus(displayMessage)
                            // Stores the success time as epoch milliseconds converted to a decimal
                            // string, for example "1700000000000".
                            SharedPreferenceHandler.setString(
                                context,
                                run { val k1 = (IntKeySource.key() xor 0xffffea9f.toInt()).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + k1 + k1 + i)); i++ }; String(codes, 0, i) },
                                System.currentTimeMillis().toString()
                            )
                            // Pairs the user-facing message with the matched success status;
                            // ManagedConfigStatusMapper turns it, with the step, into the map
                            // written to Firebase.
                            val statusModel =
                                StepResponseModel(displayMessage, successStatus)
                            updateFirebaseStatus(
                                deploymentId,
                                ManagedConfigStatusMapper().transform(FirebaseDataModel(step, statusModel))
                            )
                            // The activity is shown the enrolling-successful string, which differs
                            // from displayMessage, while the notification below still shows
                            // displayMessage.
                            updateMainActivityStatus(context.getString(R.string.enrolling_successful))
                            // Only a successful enrollment starts the FOTA timer.
                            // AlarmManager.INTERVAL_FIFTEEN_MINUTES is 15 × 60 × 1000 = 900000
                            // milliseconds.
                            krService?.initFOTATimer(AlarmManager.INTERVAL_FIFTEEN_MINUTES)
                        } else {
                            // The failure branch writes no preferences and starts no timer. It
                            // only updates the FOTA status, Firebase and the activity.
                            ZDNALog.i(logMessage, run { val k1 = (SeedKeyA.key() xor 0x57d2).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + i + codec.toOffset(cp)); i++ }; String(codes, 0, i) } + responseModel.message)
                            displayMessage = context.getString(R.string.fota_failure_message)
                            FOTAHandler.getInstance(context)
                                .setFOTAStatus(displayMessage)
                            // The failure status sent to Firebase is built here rather than taken
                            // from responseModel.status.
                            val statusModel = StepResponseModel(
                                displayMessage,
                                run { val k1 = (SeedKeyA.key() xor 0x7ec6).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + k1 + i + codec.toOffset(cp)); i++ }; String(codes, 0, i) })
                            updateFirebaseStatus(
                                deploymentId,
                                ManagedConfigStatusMapper().transform(FirebaseDataModel(step, statusModel))
                            )
                            // On failure the activity shows the same text as the notification,
                            // unlike the success branch.
                            updateMainActivityStatus(displayMessage)
                        }
                        // Show message in notification
                        krService?.showMessageInNotification(displayMessage,false,true)
                    } else {
                        // This status is not final, so nothing is released; the receiver keeps
                        // listening for the next broadcast.
                        ZDNALog.i(logMessage, run { val k1 = (ConfigKeyProvider.key() xor 0x6796).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + i)); i++ }; String(codes, 0, i) })
                    }
                } else {
                    // The empty-array case logs the same text as the non-final status case above.
                    ZDNALog.i(
                        logMessage,
                        run { val k1 = (ConfigKeyProvider.key() xor 0x6796).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + i)); i++ }; String(codes, 0, i) })
                }
            }
        }

    /**
     * Queues the config before starting. removeFromQueue, called on completion or failure, is the
     * matching removal.
     */
    override fun executeDeploymentStep(data: Any?) {
        ZDNALog.i(run { val k = (ConfigKeyProvider.key() xor 0x1a04).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k + k + k + i + codec.toOffset(cp)); i++ }; String(codes, 0, i) }, run { val k1 = (SeedKeyE.key() xor 0xffff9144.toInt()).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + k1 + i)); i++ }; String(codes, 0, i) })
        DeploymentQueueManager.addEnrollmentConfigIntoList(config)
        startStep()
    }

    /**
     * Both paths reach runZdmStep with stepCallback. With a pre-step, the run is asynchronous
     * through preStepCallback, and the config may be replaced first.
     */
    private fun startStep() {
        if (coreProcessor.hasPreStepInConfiguration(config)) {
            // Execute pre-step if available
            coreProcessor.executePreStep(config, this@EnrollmentMgrConfiguration.preStepCallback)
        } else {
            // If no pre-step, go directly to main execution
            this@EnrollmentMgrConfiguration.runZdmStep(
                config,
                this@EnrollmentMgrConfiguration.stepCallback
            )
        }
    }

    // Run ZDM step and pass the result to the callback
    private fun runZdmStep(
        config: Config,
        listener: IDeploymentStepListener<Any, Any>) {
            /*
                1) Register here
                2) Create receiver and attach enrollmentCallback
                3) register receiver with the deployment command
                4) execute ZDM step
             */
            registerFeedbackReceiver(AppConfigurationUtilityService.applicationContext())
            // The receiver is registered on the line above, before the step runs, so feedback
            // broadcasts raised by the step are not missed.
            coreProcessor.executeZDMStep(config, listener)
    }

    /**
     * Writes Firebase status and decides whether to move on, based on the ZDM step's direct
     * result. Statuses matching neither comparison are ignored, with no write and no advance.
     */
    private fun handleStatusResponse(config: Config, responseModel: StepResponseModel) {
        try {
            val deploymentId = buildDocumentPath(Utils.getDeploymentId(config.transactionId))
            val statusMapper = DeploymentStatusMapper()
            val firebaseModel = FirebaseDataModel(config, responseModel)
            // Check the status from the response
            val status = responseModel.status
            // On this status the queue entry and receiver are kept. The final outcome is left to
            // enrollmentCallback, while the deployment is already told to advance.
            if (status == run { val k1 = (SeedKeyA.key() xor 0x6259).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + i)); i++ }; String(codes, 0, i) }) {
                updateFirebaseStatus(deploymentId, statusMapper.transform(firebaseModel))
                // Handle success-specific logic here
                deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
            } else if (responseModel.status == run { val k1 = (SeedKeyE.key() xor 0xffff861c.toInt()).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 xor i)); i++ }; String(codes, 0, i) }) {
                ZDNALog.i(JsonKeyDecoderAlt.decodeWithKeys(
                    "", (ClientKeyProvider.key() xor 0x531d).toShort(), (ClientKeyProvider.key() xor 0x7947).toShort()),
                    JsonKeyDecoder.decode("", (IntKeySource.key() xor 0xffffe538.toInt()).toShort())
                )
                removeFromQueue()
                unregisterFeedbackReceiver(context)
                if (!config.abortOnFailure) {
                    deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
                }
                updateFirebaseStatus(deploymentId, statusMapper.transform(firebaseModel))
            }
        } catch (e: JSONException) {
            // Catches only JSONException, presumably from the mapper, and logs it under
            // OEMConfig.TAG rather than this class's TAG. Nothing is retried.
            ZDNALog.e(OEMConfig.TAG, DimensionTextDecoder.decodeWithKeys("", (DisplayKeyProvider.key() xor 0x7709).toShort(), (DisplayKeyProvider.key() xor 0x6308).toShort()) + e.message)
        }
    }

    // Register a broadcast receiver for feedback
    private fun registerFeedbackReceiver(context: Context) {
        // A new receiver is created per call and captures the current config field, not the config
        // parameter passed to runZdmStep.
        receiver = FeedbackReceiver(config, enrollmentCallback)
        ZDNALog.i(run { val k1 = (KeyOffsetSource.key() xor 0x785b).toShort().toInt(); val table = KeyTable.table; val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (table[i % table.size].toInt() xor (k1 + i))); i++ }; String(codes, 0, i) }, run { val k1 = (RoomKeyProvider.key() xor 0x6b9e).toShort().toInt(); val k2 = (RoomKeyProvider.key() xor 0x25f1).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(((i * k2) xor k1) + codec.toOffset(cp)); i++ }; String(codes, 0, i) } + receiver + run { val k1 = (DisplayKeyProvider.key() xor 0x2796).toShort().toInt(); val k2 = (DisplayKeyProvider.key() xor 0x714c).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + i + codec.toOffset(cp) + k2); i++ }; String(codes, 0, i) } + enrollmentCallback)
        // Registration goes through deploymentCommand, and unregisterFeedbackReceiver must use the
        // same object to remove it.
        deploymentCommand.registerForBroadcast(context, receiver)
    }

    // Builds the Firebase document path of a deployment for this device
    private fun buildDocumentPath(deploymentId: String): String {
        // Joins a computed prefix, a value read from shared preferences, a computed separator, the
        // deployment id, another computed separator, and the device UDI from DeviceUtils, in that
        // order.
        return run { val k1 = (ConfigKeyProvider.key() xor 0x2764).toShort().toInt(); val k2 = (ConfigKeyProvider.key() xor 0x3ce0).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + i + codec.toOffset(cp) - k2); i++ }; String(codes, 0, i) } +
                SharedPreferenceHandler.getString(context, run { val k1 = (RoomKeyProvider.key() xor 0x7633).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + i + codec.toOffset(cp)); i++ }; String(codes, 0, i) }) +
                run { val k1 = (SeedKeyE.key() xor 0xffff9974.toInt()).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset((k1 xor i) + codec.toOffset(cp)); i++ }; String(codes, 0, i) } +
                deploymentId +
                run { val k1 = (KeyOffsetSource.key() xor 0x165f).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + k1 + i + codec.toOffset(cp)); i++ }; String(codes, 0, i) } +
                DeviceUtils.getUDI(context)
    }


    /**
     * The first argument is the document path from buildDocumentPath, despite its name. Both
     * listener methods only log, and their messages use the config field's transactionId, not the
     * path.
     */
    private fun updateFirebaseStatus(transactionID: String, statusMap: Map<String, Any?>) {
        firebaseDataManager.updateFirebaseDocument(
            transactionID,
            statusMap,
            object : FirebaseListener<Any?> {
                // Calls the interface's default onSuccessListener before logging, keeping whatever
                // that default does.
                override fun onSuccessListener(data: Any?) {
                    super.onSuccessListener(data)
                    // Handle success
                    ZDNALog.i(
                        JsonKeyDecoderAlt.decodeInterleaved("", (SeedKeyE.key() xor 0xffffee88.toInt()).toShort(), (SeedKeyE.key() xor 0xffff99fc.toInt()).toShort()),
                        run { val k1 = (SeedKeyA.key() xor 0x3e62).toShort().toInt(); val k2 = (SeedKeyA.key() xor 0x7145).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + i) - k2); i++ }; String(codes, 0, i) } + config.transactionId
                    )
                }

                // Failures are logged, with the error appended to the message, and not retried.
                // The caller has already gone on and does not learn of the failure.
                override fun onFailureListener(e: Any?) {
                    ZDNALog.i(
                        run { val k1 = (DisplayKeyProvider.key() xor 0x74af).toShort().toInt(); val table = KeyTable.table; val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (table[i % table.size].toInt() xor (k1 + i))); i++ }; String(codes, 0, i) },
                        run { val k1 = (DisplayKeyProvider.key() xor 0x33f5).toShort().toInt(); val k2 = (DisplayKeyProvider.key() xor 0x16d6).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - ((i * k2) xor k1)); i++ }; String(codes, 0, i) } + config.transactionId + run { val k1 = (KeyOffsetSource.key() xor 0x14e9).toShort().toInt(); val k2 = (KeyOffsetSource.key() xor 0x2fc3).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(k1 + i + codec.toOffset(cp) + k2); i++ }; String(codes, 0, i) } + e
                    )
                }
            })
    }

    /**
     * Takes no config argument, so which entry it removes is decided entirely inside
     * DeploymentQueueManager.
     */
    private fun removeFromQueue() {
        DeploymentQueueManager.removeEnrollmentConfigFromList()
    }


    /**
     * The receiver field must already be set by registerFeedbackReceiver. The log line reads it
     * first, so an unset field throws there, before unregistering.
     */
    private fun unregisterFeedbackReceiver(context: Context) {
        ZDNALog.i(
            OEMConfig.TAG,
            run { val k1 = (DisplayKeyProvider.key() xor 0x2f9a).toShort().toInt(); val k2 = (DisplayKeyProvider.key() xor 0x1ab0).toShort().toInt(); val codes = IntArray("".length); val reader = CodePointReader(""); var i = 0; while (reader.hasNext()) { val cp = reader.nextCodePoint(); val codec = CharCodec.forCodePoint(cp); codes[i] = codec.fromOffset(codec.toOffset(cp) - (k1 + i) - k2); i++ }; String(codes, 0, i) }
                    + receiver)
        // Uses the same deploymentCommand that registered the receiver.
        deploymentCommand.unRegisterForBroadcast(context, receiver)
    }
    private fun updateMainActivityStatus(status: String) {
        // getInstance may return null when no activity is available. In that case the status is
        // silently not shown and no exit timer starts.
        val activity = MainActivity.getInstance()
        activity?.let {
            it.setStatus(status)
            // The exit timer starts after every status update, on success and on failure alike.
            it.startExitTimer()
        }
    }
}
