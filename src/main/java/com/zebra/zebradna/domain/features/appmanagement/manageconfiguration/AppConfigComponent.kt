/*
 * Stores a managed configuration in the local database, runs it as one deployment step and reports
 * its outcome to Firebase. switch saves the Config and inserts it on a shared IO coroutine scope.
 * After a successful insert, executeStep registers a FeedbackReceiver, writes an initial step
 * status and hands the Config to the core processor. Feedback from the receiver or the step
 * listener deletes the Config row and then updates the Firebase document. Unless the step is set
 * to abort, deployCallback is then told to move on to the next step index.
 */
package com.zebra.zebradna.domain.features.appmanagement.manageconfiguration

import android.content.Context
import app.core.CharCodec
import app.core.ClientKeyProvider
import codec.CodePointReader
import app.core.ConfigKeyProvider
import codec.DeviceKeyProvider
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.KeyOffsetSource
import codec.KeyTable
import codec.LiteralDecoder
import app.core.RoomKeyProvider
import codec.SessionKeyProvider
import codec.StringDecoder
import codec.SymbolDecoder
import codec.TextDecoder
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.core.android.receivers.FeedbackReceiver
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.features.deployment.DeploymentCommandManager
import com.zebra.zebradna.app.features.deployment.IDeploymentCommand
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.db.AppConfigDBManager
import com.zebra.zebradna.data.mapper.DeploymentStatusMapper
import com.zebra.zebradna.data.mapper.FeedbackResponseMapper
import com.zebra.zebradna.data.mapper.ManagedConfigStatusMapper
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.features.DeploymentCoreProcessor
import com.zebra.zebradna.domain.features.DeploymentQueueManager
import com.zebra.zebradna.domain.features.deployment.IDeploymentCoreProcessor
import com.zebra.zebradna.domain.interfaces.ComponentSwitch
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.FirebaseDataModel
import com.zebra.zebradna.domain.model.StepResponseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

/*
 * Decodes an obfuscated string literal code point by code point.
 */
private inline fun decodeLiteral(encoded: String, transform: (index: Int, value: Int) -> Int): String {
    // The array is sized by UTF-16 length, which is never smaller than the number of code points
    // the reader yields, so it cannot overflow. Only the first index slots are filled.
    val codePoints = IntArray(encoded.length)
    val reader = CodePointReader(encoded)
    var index = 0
    while (reader.hasNext()) {
        val codePoint = reader.next()
        // Each code point chooses its own codec. The transform therefore works on the decoded
        // value, and its index argument lets the key change with each position before the result
        // is encoded again.
        val codec = CharCodec.forCodePoint(codePoint)
        codePoints[index] = codec.encode(transform(index, codec.decode(codePoint)))
        index++
    }
    // Only the filled slots are used, so unused trailing zeros never reach the string. An empty
    // input gives an empty string.
    return String(codePoints, 0, index)
}

/**
 * Each instance handles one Config at a time. The config and receiver fields are overwritten
 * whenever switch or registerFeedbackReceiver runs again.
 */
class AppConfigComponent(private val deployCallback: IDeploymentConfiguration) : ComponentSwitch<Config> {
    private val coreProcessor: IDeploymentCoreProcessor = DeploymentCoreProcessor()
    private val commandManager: IDeploymentCommand = DeploymentCommandManager()
    private val context: Context = AppConfigurationUtilityService.applicationContext()
    private val firebaseDataManager: IFirebaseDataManager = FirebaseDataManager.getInstance(context)
    /**
     * Assigned in registerFeedbackReceiver before the step starts. manageConfigFeedback reads it
     * to unregister, so feedback that arrives before registration would fail on an uninitialised
     * property.
     */
    private lateinit var receiver: FeedbackReceiver
    /**
     * Set only by switch. The Firebase listeners in sendFirebaseUpdate read this field, not the
     * parameter passed to deleteConfigFromDb.
     */
    private lateinit var config: Config
    companion object {
        val TAG: String = TextDecoder.decode("", (ClientKeyProvider.seed() xor 0xffffccc8.toInt()).toShort())
        /**
         * This scope is held in the companion object, so every instance shares it and runs its
         * database work on the IO dispatcher instead of the caller's thread.
         */
        private val scope = CoroutineScope(Dispatchers.IO)
    }

    /**
     * This is the entry point. config must be assigned here before any other method runs, because
     * each of them reads the lateinit field.
     */
    override fun switch(data: Config) {
        config = data
        addManagedConfigIntoDB()
    }

    private fun addManagedConfigIntoDB() {
        ZDNALog.i(StringDecoder.decode("", (IntKeySource.seed() xor 0x2a62).toShort()), TextDecoder.unscramble(
            "", (ClientKeyProvider.seed() xor 0xffff9fd6.toInt()).toShort()
        ))
        // A positive insert result starts the step. Any other result removes the transaction id
        // from DeploymentQueueManager's list, and nothing more happens for this Config.
        scope.launch {
            val appConfigDBManager = AppConfigDBManager.getInstance()
            val insertResponse = appConfigDBManager.insertConfig(config)
            if (insertResponse > 0) {
                executeStep(config, stepCallback)
            } else {
                DeploymentQueueManager.removeDeploymentIdFromList(config.transactionId)
            }
        }
    }

    /**
     * The receiver is registered before the status is written and the step runs, so feedback sent
     * while the step executes has a listener waiting for it.
     */
    private fun executeStep(config: Config, stepListener: IDeploymentStepListener<Any, Any>) {
        /*
         * Register feedback events from ZDM app
         */
        registerFeedbackReceiver(context)
        val statusKey = (DeviceKeyProvider.seed() xor 0x76ec).toShort()
        // The key for each character combines a KeyTable entry, chosen by index modulo table size,
        // with statusKey plus the index. The table therefore repeats once the text is longer than
        // the table.
        val stepStatus = decodeLiteral("") { i, v -> v - (KeyTable.table[i % KeyTable.table.size].toInt() xor (statusKey + i)) }
        val stepResponseModel = StepResponseModel(SymbolDecoder.decode("", (ConfigKeyProvider.seed() xor 0x1390).toShort(), (ConfigKeyProvider.seed() xor 0x2084).toShort()), stepStatus)
        /*
         * send the step status to Firebase; the step completes on its feedback, not here.
         */
        firebaseDataManager.updateFirebaseDocument(Utils.getDeploymentId(config.transactionId).buildPreferenceKey(), DeploymentStatusMapper().transform(FirebaseDataModel(config, stepResponseModel)), object : FirebaseListener<Any> {})
        // The outcome comes back asynchronously through stepListener and through the receiver, not
        // as a return value.
        coreProcessor.executeZDMStep(config, stepListener)
    }

    /**
     * The cast to Config and StepResponseModel throws ClassCastException if the processor passes
     * any other types.
     */
    private val stepCallback = object : IDeploymentStepListener<Any, Any> {
        override fun onComplete(step: Any, response: Any) {
            handleStepResponse(step as Config, response as StepResponseModel)
        }
    }

    /**
     * Only a status equal to one decoded constant leads to deletion and the Firebase update. Any
     * other status is silently ignored.
     */
    private fun handleStepResponse(step: Config, response: StepResponseModel) {
        val tagKey = (KeyOffsetSource.seed() xor 0x7bc9).toShort()
        val tag = decodeLiteral("") { i, v -> (KeyTable.table[i % KeyTable.table.size].toInt() xor (tagKey + tagKey + i)) + v }
        // A JSONException raised in this block is logged with its message appended. Other
        // exceptions propagate to the caller of onComplete.
        try {
            if (response.status == LiteralDecoder.unscramble("", (KeyOffsetSource.seed() xor 0xa2c).toShort(), (KeyOffsetSource.seed() xor 0x30ae).toShort())) {
                ZDNALog.i(tag, LiteralDecoder.unmask("", (ClientKeyProvider.seed() xor 0xffff8ed5.toInt()).toShort(), (ClientKeyProvider.seed() xor 0xfffffb57.toInt()).toShort()))
                deleteConfigFromDb(
                    step,
                    Utils.getDeploymentId(step.transactionId).buildPreferenceKey(),
                    DeploymentStatusMapper().transform(FirebaseDataModel(step, response)),
                    response.status
                )
            }
        } catch (ex: JSONException) {
            val errorKey = (KeyOffsetSource.seed() xor 0x3667).toShort()
            val errorStep = (KeyOffsetSource.seed() xor 0x1fe5).toShort()
            ZDNALog.e(tag, decodeLiteral("") { i, v -> v - ((i * errorStep) xor errorKey.toInt()) } + ex.message)
        }
    }

    /**
     * The receiver calls this with the feedback array. Only the first element is inspected.
     */
    private val manageConfigFeedback = object : IDeploymentStepListener<Config, JSONArray> {
        override fun onComplete(step: Config, detailMessage: JSONArray) {
            val tag = LiteralDecoder.decode("", (KeyOffsetSource.seed() xor 0x103d).toShort())
            val startKey = (RoomKeyProvider.seed() xor 0x1b30).toShort()
            val startOffset = (RoomKeyProvider.seed() xor 0x526d).toShort()
            val startMessage = decodeLiteral("") { i, v -> startKey + i + v - startOffset }
            try {
                ZDNALog.i(tag, startMessage)
                // An empty array skips the comparison and goes straight to the final log, leaving
                // the receiver registered and the row in place.
                if (detailMessage.length() > 0) {
                    val messageJSON = detailMessage.getJSONObject(0)
                    val fieldKey = (ClientKeyProvider.seed() xor 0xffffc477.toInt()).toShort()
                    val fieldName = decodeLiteral("") { i, v -> fieldKey + i + v }
                    val comparedKey = (ConfigKeyProvider.seed() xor 0x583e).toShort()
                    val comparedValue = decodeLiteral("") { i, v -> (comparedKey.toInt() xor i) + v }
                    // getString throws JSONException when the field is missing. The catch below
                    // records it at info level, not error level.
                    if (messageJSON.getString(fieldName) != comparedValue) {
                        // The receiver is unregistered only on this branch, before the row is
                        // deleted and the status sent.
                        commandManager.unRegisterForBroadcast(context, receiver)
                        val documentId = Utils.getDeploymentId(step.transactionId).buildPreferenceKey()
                        val responseModel = FeedbackResponseMapper().transform(detailMessage)
                        deleteConfigFromDb(
                            step,
                            documentId,
                            ManagedConfigStatusMapper().transform(FirebaseDataModel(step, responseModel)) as Map<String, Any>,
                            responseModel.status
                        )
                        // The return skips the final log line, which is reached only when the
                        // array is empty or the field matches.
                        return
                    }
                }
                val doneKey = (SessionKeyProvider.seed() xor 0x650a).toShort()
                ZDNALog.i(tag, decodeLiteral("") { i, v -> v - (doneKey + i) })
            } catch (ex: Exception) {
                val errorKey = (RoomKeyProvider.seed() xor 0x54ec).toShort()
                ZDNALog.i(tag, decodeLiteral("") { i, v -> v - (errorKey.toInt() xor i) } + ex.message)
            }
        }
    }

    /**
     * The receiver is built from the current config and manageConfigFeedback, so it reports
     * against whichever Config was set last.
     */
    private fun registerFeedbackReceiver(context: Context) {
        receiver = FeedbackReceiver(config, manageConfigFeedback)
        val messageKey = (KeyOffsetSource.seed() xor 0x34c4).toShort()
        val messageStep = (KeyOffsetSource.seed() xor 0x2033).toShort()
        val message = decodeLiteral("") { i, v -> v - (KeyTable.table[i % KeyTable.table.size].toInt() xor (i * messageStep + messageKey)) }
        val tagKey = (SessionKeyProvider.seed() xor 0x1266).toShort()
        ZDNALog.i(decodeLiteral("") { i, v -> v - (tagKey + tagKey + tagKey + i) }, message + receiver + SymbolDecoder.unscramble("", (DeviceKeyProvider.seed() xor 0xf66).toShort()) + manageConfigFeedback)
        commandManager.registerForBroadcast(context, receiver)
    }

    /**
     * Builds a document id by joining a fixed prefix, a value stored in shared preferences, a
     * separator, the receiver string, a suffix and the device UDI, in that order. For a receiver
     * "t1", the id has the form prefix + storedValue + separator + "t1" + suffix + udi.
     */
    private fun String.buildPreferenceKey(): String {
        val keyOffset = (DisplayKeyProvider.seed() xor 0xfffffd30.toInt()).toShort()
        val suffixKey = (RoomKeyProvider.seed() xor 0xb70).toShort()
        val suffixStep = (RoomKeyProvider.seed() xor 0x18ec).toShort()
        return TextDecoder.unmask("", (RoomKeyProvider.seed() xor 0x10f2).toShort()) + SharedPreferenceHandler.getString(context, decodeLiteral("") { i, v -> v - (keyOffset + i) }) + TextDecoder.restore("", (DeviceKeyProvider.seed() xor 0x5fba).toShort()) + this + decodeLiteral("") { i, v -> (KeyTable.table[i % KeyTable.table.size].toInt() xor (suffixKey + suffixKey + i * suffixStep)) + v } + DeviceUtils.getUDI(context)
    }

    /**
     * The Firebase document is updated only when deleteConfig reports a positive count. If the row
     * was already gone or the delete failed, only a log line is written and the deployment does
     * not advance.
     */
    private fun deleteConfigFromDb(
        config: Config,
        documentId: String,
        deploymentObj: Map<String, Any>,
        returnStatus: String
    ) {
        scope.launch {
            val appConfigDBManager = AppConfigDBManager.getInstance()
            val deleteResponse = appConfigDBManager.deleteConfig(config)
            val tag = SymbolDecoder.unmask("", (ClientKeyProvider.seed() xor 0xffffc453.toInt()).toShort(), (ClientKeyProvider.seed() xor 0xffffab88.toInt()).toShort())
            if (deleteResponse.toInt() > 0) {
                ZDNALog.i(tag, StringDecoder.decode("", (ClientKeyProvider.seed() xor 0xfffff9f6.toInt()).toShort()))
                sendFirebaseUpdate(
                    documentId,
                    deploymentObj,
                    returnStatus
                )
            } else
                ZDNALog.i(tag, TextDecoder.unscramble("", (ClientKeyProvider.seed() xor 0xffffd229.toInt()).toShort()))
        }
    }

    /**
     * Both the success and the failure listener advance the deployment. They stop it only when
     * abortOnFailure is set and returnStatus matches their decoded constant.
     */
    private fun sendFirebaseUpdate(documentId: String, deploymentObj: Map<String, Any>, returnStatus: String) {
        firebaseDataManager.updateFirebaseDocument(documentId, deploymentObj, object : FirebaseListener<Any> {
            // Example: with abortOnFailure false, onStepCompleted is called with the next index
            // whatever the status is. With abortOnFailure true and a matching status, no callback
            // is made and the deployment stops here.
            override fun onSuccessListener(result: Any?) {
                super.onSuccessListener(result)
                val tagKey = (ClientKeyProvider.seed() xor 0xffffe729.toInt()).toShort()
                ZDNALog.i(decodeLiteral("") { i, v -> tagKey + tagKey + tagKey + i + v }, StringDecoder.unscramble("", (IntKeySource.seed() xor 0x716f).toShort(), (IntKeySource.seed() xor 0x2d1a).toShort()) + config.transactionId)
                // Moves on to the next step unless abortOnFailure is set and the status matches
                if (!config.abortOnFailure || returnStatus != SymbolDecoder.unscramble(
                        "", (ConfigKeyProvider.seed() xor 0x55f7).toShort()
                    )
                )
                    deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
            }

            override fun onComplete(result: Any) {
                super.onComplete(result)
            }

            // A failed write is logged with the transaction id and error, yet it can still move
            // the deployment forward under the same abort rule as success.
            override fun onFailureListener(err: Any) {
                val prefixKey = (KeyOffsetSource.seed() xor 0x555e).toShort()
                val prefixOffset = (KeyOffsetSource.seed() xor 0x1449).toShort()
                val prefix = decodeLiteral("") { i, v -> v - (prefixKey + i) + prefixOffset }
                ZDNALog.i(SymbolDecoder.decode("", (KeyOffsetSource.seed() xor 0x1ac3).toShort(), (KeyOffsetSource.seed() xor 0x72ed).toShort()), prefix + config.transactionId + LiteralDecoder.restore("", (IntKeySource.seed() xor 0x4fc).toShort(), (IntKeySource.seed() xor 0x3ec5).toShort()) + err)
                val statusKey = (KeyOffsetSource.seed() xor 0x2ef5).toShort()
                // This constant uses the same key scheme as the initial status in executeStep: a
                // KeyTable entry combined with the key plus the index.
                if (!config.abortOnFailure || returnStatus != decodeLiteral("") { i, v -> v - (KeyTable.table[i % KeyTable.table.size].toInt() xor (statusKey + i)) })
                    deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
            }
        })
    }
}
