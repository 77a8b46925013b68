/*
 * Runs one ZDM deployment step for a Config and reports its outcome to deployCallback.
 * executeDeploymentStep asks deploymentProcessor whether a pre-condition exists. If the
 * pre-condition is met, its callback stores the pre-condition status in Firebase. If it is not
 * met, or there is none, the flow runs an optional pre-step and then the ZDM step, whose callback
 * hands off to handleStepResponse. That method either advances at once or writes a mapped status
 * document; UpdateStatusAndMessageListener then advances after the write. All callbacks read the
 * mutable config and deploymentProcessor properties when they run.
 */
package com.zebra.zebradna.domain.features

import android.content.Context
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.mapper.DeploymentStatusMapper
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.features.deployment.IDeploymentCoreProcessor
import com.zebra.zebradna.domain.interfaces.IDataMapper
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.interfaces.IDeploymentType
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.FirebaseDataModel
import com.zebra.zebradna.domain.model.StepResponseModel
import org.json.JSONException
import app.core.CharCodec
import app.core.ClientKeyProvider
import app.core.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.KeyOffsetSource
import app.core.KeyTable
import app.core.LiteralDecoder
import app.core.MaskKeySource
import app.core.MessageDecoder
import app.core.RoomKeyProvider
import app.core.SeedKeySource
import app.core.StringDecoder
import app.core.TextDecoder

class ZDMConfiguration (
    step: Config,
    val deployCallback: IDeploymentConfiguration
) : IDeploymentType<Any?> {
    /**
     * Configuration and dependencies
     */
    var config = step
    /**
     * Declared var, so a different processor can be assigned before executeDeploymentStep; every
     * callback below uses whichever instance is set when it fires.
     */
    var deploymentProcessor: IDeploymentCoreProcessor = DeploymentCoreProcessor()
    /**
     * Captured once at construction; buildStatusKey and registerDeviceInfo use it for preferences
     * and device lookups.
     */
    val context: Context = AppConfigurationUtilityService.applicationContext()
    val firebaseDataManager: IFirebaseDataManager = FirebaseDataManager.getInstance(context)

    /**
     * Pre-condition step listener
     */
    val preConditionCallBack = object : IDeploymentStepListener<Boolean, Config> {
        // data tells whether the pre-condition is met, and payload is the config it was evaluated
        // for.
        override fun onComplete(data: Boolean, payload: Config) {
            val messageKey = (ClientKeyProvider.key() xor 0x7d84).toShort()
            // The decoded prefix is logged with the boolean result appended.
            val resultPrefix = decodeLiteral("") { value, index ->
                (KeyTable.KEYS[index % KeyTable.KEYS.size].toInt() xor (messageKey + messageKey + index)) + value
            }
            val tag = StringDecoder.reveal("", (IntKeySource.key() xor 0x60b7).toShort(), (IntKeySource.key() xor 0x4f5e).toShort())
            ZDNALog.i(tag, resultPrefix + data)
            val config = payload
            // Pre-condition met: report its status instead of running the step
            if (data) {
                val dataTransformer: IDataMapper<FirebaseDataModel, Map<String, Any>> = DeploymentStatusMapper()
                val statusKey = (SeedKeySource.key() xor 0x39d9).toShort()
                val statusStep = (SeedKeySource.key() xor 0x12f8).toShort()
                // stepStatus is the fallback for both StepResponseModel fields whenever
                // preCondition or its conditionStatus is null.
                val stepStatus = decodeLiteral("") { value, index -> ((index * statusStep) xor statusKey.toInt()) + value }
                // Define status
                val status = StepResponseModel(
                    stepStatus,
                    config.preCondition?.conditionStatus ?: stepStatus
                )
                // Store pre-condition status in firebase cloud
                val firebaseDataModel = FirebaseDataModel(
                    this@ZDMConfiguration.config, status
                )
                ZDNALog.i(tag, StringDecoder.unmask("", (MaskKeySource.key() xor 0xffffad87.toInt()).toShort(), (MaskKeySource.key() xor 0xffffcc04.toInt()).toShort()))
                // No step is run and deployCallback is not called here; progress is reported by
                // UpdateStatusAndMessageListener once the write finishes, using the same status
                // string as its expectedStatus.
                updateStatusAndMessageToServer(buildStatusKey(Utils.getDeploymentId(this@ZDMConfiguration.config.transactionId)), dataTransformer.transform(firebaseDataModel), config.preCondition?.conditionStatus ?: stepStatus)
            } else {
                ZDNALog.i(tag, TextDecoder.unveil("", (ClientKeyProvider.key() xor 0x45f7).toShort(), (ClientKeyProvider.key() xor 0x4a77).toShort()))
                // Check if pre-step is available in configuration
                if (deploymentProcessor.hasPreStepInConfiguration(this@ZDMConfiguration.config)) {
                    deploymentProcessor.executePreStep(this@ZDMConfiguration.config, preStepCallback)
                } else {
                    deploymentProcessor.executeZDMStep(this@ZDMConfiguration.config, stepCallback)
                }
            }
        }
    }

    /**
     * Pre-step callback
     */
    val preStepCallback = object : IDeploymentStepListener<Config, StepResponseModel> {
        // The ZDM step runs with the Config handed back by the pre-step rather than the class
        // property; the pre-step's StepResponseModel is ignored.
        override fun onComplete(data: Config, payload: StepResponseModel) {
            deploymentProcessor.executeZDMStep(data, stepCallback)
        }
    }

    /**
     * Step callback
     */
    val stepCallback = object : IDeploymentStepListener<Config, StepResponseModel> {
        override fun onComplete(data: Config, payload: StepResponseModel) {
            val tag = TextDecoder.unseal("", (SeedKeySource.key() xor 0x7663).toShort())
            val messageKey = (DisplayKeyProvider.key() xor 0x3aa6).toShort()
            ZDNALog.i(tag, decodeLiteral("") { value, index -> value - (messageKey + messageKey + messageKey + index) })
            // The step's own Config and response are passed on, so Firebase writes use the config
            // returned by the step.
            handleStepResponse(data, payload)
        }
    }

    /**
     * Executes the deployment step
     */
    override fun executeDeploymentStep(data: Any?) {
        // Evaluate if pre-condition needs to be checked
        val hasPreCondition = deploymentProcessor.hasPreConditionInConfiguration(this@ZDMConfiguration.config)
        val tagKey = (ConfigKeyProvider.key() xor 0xd67).toShort()
        val tag = decodeLiteral("") { value, index -> value - (tagKey + tagKey + tagKey + index) }
        // Only one branch starts work; in the pre-condition branch, the pre-step or ZDM step is
        // started later from preConditionCallBack.
        if (hasPreCondition) {
            ZDNALog.i(tag, TextDecoder.unscramble("", (KeyOffsetSource.key() xor 0xffffe001.toInt()).toShort(), (KeyOffsetSource.key() xor 0xffffd660.toInt()).toShort()))
            deploymentProcessor.executePreCondition(this@ZDMConfiguration.config, preConditionCallBack)
        } else {
            val messageKey = (ConfigKeyProvider.key() xor 0x6ea5).toShort()
            ZDNALog.i(tag, decodeLiteral("") { value, index -> messageKey + index + value })
            // Check if pre-step is available in configuration
            if (deploymentProcessor.hasPreStepInConfiguration(this@ZDMConfiguration.config)) {
                deploymentProcessor.executePreStep(this@ZDMConfiguration.config, preStepCallback)
            } else {
                deploymentProcessor.executeZDMStep(this@ZDMConfiguration.config, stepCallback)
            }
        }
    }

    /**
     * Handles the response of a deployment step
     */
    private fun handleStepResponse(config: Config, status: StepResponseModel) {
        // The log prefixes and tag are decoded before the try block so that the catch handler can
        // use tag.
        val transactionKey = (SeedKeySource.key() xor 0xe1c).toShort()
        val transactionStep = (SeedKeySource.key() xor 0x3a12).toShort()
        val transactionPrefix = decodeLiteral("") { value, index ->
            (KeyTable.KEYS[index % KeyTable.KEYS.size].toInt() xor (transactionKey + transactionKey + index * transactionStep)) + value
        }
        val subTypePrefix = LiteralDecoder.unpack("", (MaskKeySource.key() xor 0xffffe731.toInt()).toShort())
        val statusKey = (MaskKeySource.key() xor 0xffff8a10.toInt()).toShort()
        val statusOffset = (MaskKeySource.key() xor 0xffffed9a.toInt()).toShort()
        val statusPrefix = decodeLiteral("") { value, index -> value - (statusKey + index) + statusOffset }
        val tagKey = (IntKeySource.key() xor 0x6c67).toShort()
        val tagStep = (IntKeySource.key() xor 0xc5d).toShort()
        val tag = decodeLiteral("") { value, index -> ((index * tagStep) xor tagKey.toInt()) + value }
        ZDNALog.i(tag, statusPrefix + status.status)
        // Only JSONException is caught; any other exception from the mapper, Utils or logging
        // propagates to whoever invoked stepCallback.
        try {
            // Prepare data for Firebase update
            val firebaseDocument = buildStatusKey(Utils.getDeploymentId(config.transactionId))
            val dataTransformer: IDataMapper<FirebaseDataModel, Map<String, Any>> = DeploymentStatusMapper()
            val deploymentStatus = status.status
            val callbackStatus = StringDecoder.unmask("", (IntKeySource.key() xor 0x36fd).toShort(), (IntKeySource.key() xor 0x6315).toShort())

            // The success branch either advances directly or writes the status to Firebase,
            // depending on actionUpdateCallback.
            if (deploymentStatus == callbackStatus) {
                ZDNALog.i(tag, subTypePrefix + config.actionSubType)

                // Check if callback is required to update step status
                if (config.actionUpdateCallback) {
                    ZDNALog.i(tag, transactionPrefix + config.transactionId)
                    val stepNumber = Utils.getNextStepIndex(config.transactionId)
                    deployCallback.onStepCompleted(stepNumber)
                } else {
                    // When false, the write's listener calls deployCallback after the update
                    // succeeds or fails.
                    val firebaseDataModel = FirebaseDataModel(config, status)
                    val messageKey = (ConfigKeyProvider.key() xor 0x1bfa).toShort()
                    val messageOffset = (ConfigKeyProvider.key() xor 0xd62).toShort()
                    ZDNALog.i(tag, decodeLiteral("") { value, index -> messageKey + index + value + messageOffset })
                    updateStatusAndMessageToServer(firebaseDocument, dataTransformer.transform(firebaseDataModel), status.status)
                }

                // Runs in both sub-branches, so a success status always attempts device
                // registration whatever actionUpdateCallback is.
                registerDeviceInfo(status)
            } else {
                val updateKey = (ConfigKeyProvider.key() xor 0xac5).toShort()
                // A non-success status is written only if it equals this second decoded value; any
                // other status ends with just the earlier log entry, and deployCallback is not
                // called.
                if (status.status == decodeLiteral("") { value, index ->
                        value - (KeyTable.KEYS[index % KeyTable.KEYS.size].toInt() xor (updateKey + index))
                    }) {
                    val firebaseDataModel = FirebaseDataModel(config, status)
                    ZDNALog.i(tag, LiteralDecoder.recover("", (MaskKeySource.key() xor 0xffffb4b7.toInt()).toShort(), (MaskKeySource.key() xor 0xfffffb72.toInt()).toShort()))
                    updateStatusAndMessageToServer(firebaseDocument, dataTransformer.transform(firebaseDataModel), status.status)
                }
            }
        } catch (e: JSONException) {
            val errorKey = (SeedKeySource.key() xor 0x71d5).toShort()
            val errorStep = (SeedKeySource.key() xor 0x643e).toShort()
            ZDNALog.e(tag, decodeLiteral("") { value, index ->
                value - (KeyTable.KEYS[index % KeyTable.KEYS.size].toInt() xor (index * errorStep + errorKey))
            } + e.message)
        }
    }

    /**
     * Builds the key for updating the Firebase document
     */
    private fun buildStatusKey(deploymentId: String): String {
        // The path is assembled as pathPrefix, the stored preference value, a decoded separator,
        // deploymentId, a second decoded separator, and the device UDI. For preference value P, id
        // D and UDI U, it reads prefix, P, separator, D, separator, U.
        val pathKey = (IntKeySource.key() xor 0x62ff).toShort()
        val pathOffset = (IntKeySource.key() xor 0x57fd).toShort()
        val pathPrefix = decodeLiteral("") { value, index -> pathKey + index + value + pathOffset }
        val preferenceKeyBase = (ClientKeyProvider.key() xor 0x2e18).toShort()
        val preferenceKey = decodeLiteral("") { value, index ->
            value - (KeyTable.KEYS[index % KeyTable.KEYS.size].toInt() xor (preferenceKeyBase + index))
        }
        return StringBuilder().apply {
            append(pathPrefix)
            // The value comes from shared preferences at call time, so it must have been stored
            // before any status write.
            append(SharedPreferenceHandler.getString(context, preferenceKey))
            append(LiteralDecoder.recover("", (MaskKeySource.key() xor 0xffffb43a.toInt()).toShort(), (MaskKeySource.key() xor 0xffffcee6.toInt()).toShort()))
            append(deploymentId)
            append(TextDecoder.decipher("", (MaskKeySource.key() xor 0xffffc362.toInt()).toShort(), (MaskKeySource.key() xor 0xffff82cb.toInt()).toShort()))
            append(DeviceUtils.getUDI(context))
        }.toString()
    }

    /**
     * Updates deployment status in Firebase based on the response status
     */
    private fun updateStatusAndMessageToServer(firebaseDocument: String, deploymentStatus: Map<String, Any>, status: String) {
        // Keeps transactionId up to, but not including, the last occurrence of the decoded
        // delimiter; for example, if that occurrence is at index 5, the first five characters are
        // kept. If the delimiter is absent, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        val docPath = config.transactionId.substring(
            0,
            config.transactionId.lastIndexOf(StringDecoder.unwrap("", (ConfigKeyProvider.key() xor 0x707a).toShort()))
        )
        // Updates the document in the Firebase cloud.
        firebaseDataManager.updateFirebaseDocument(
            firebaseDocument,
            deploymentStatus,
            UpdateStatusAndMessageListener(
                docPath,
                this,
                status
            ))
    }

    /**
     * Register device name to firebase cloud
     */
    private fun registerDeviceInfo(stepResponseModel: StepResponseModel) {
        // Writes the device name to the device's Firebase document only when the step message
        // contains a decoded marker; this never affects deployment progress.
        val deviceNameKey = StringDecoder.unwrap("", (MaskKeySource.key() xor 0xffffce5f.toInt()).toShort())
        val messageKey = (MaskKeySource.key() xor 0xfffffc97.toInt()).toShort()
        val messagePrefix = decodeLiteral("") { value, index -> value - (messageKey + messageKey + index) }
        val checkKey = (SeedKeySource.key() xor 0x178d).toShort()
        val checkMessage = decodeLiteral("") { value, index -> value - (checkKey + checkKey + checkKey + index) }
        val tag = TextDecoder.unscramble("", (RoomKeyProvider.key() xor 0x4c28).toShort(), (RoomKeyProvider.key() xor 0x716d).toShort())
        ZDNALog.i(tag, checkMessage)
        try {
            val grantKey = (KeyOffsetSource.key() xor 0xfffffa7b.toInt()).toShort()
            // The non-null assertion throws when message is null; the catch below logs that
            // instead of propagating it.
            if (stepResponseModel.message!!.contains(decodeLiteral("") { value, index -> grantKey + index + value })) {
                ZDNALog.d(
                    tag,
                    messagePrefix + stepResponseModel.message
                )
                val updateKey = (KeyOffsetSource.key() xor 0xffffbf76.toInt()).toShort()
                ZDNALog.i(tag, decodeLiteral("") { value, index -> (updateKey.toInt() xor index) + value })
                val deviceName = DeviceUtils.getDeviceName(context)
                // A single-entry map, so the update touches only the device-name field of the
                // document at DeviceUtils.getDeviceDocumentPath.
                val deviceMap: MutableMap<String, Any> = HashMap()
                deviceMap[deviceNameKey] = deviceName
                firebaseDataManager.updateFirebaseDocument(
                    DeviceUtils.getDeviceDocumentPath(
                        context
                    ), deviceMap, object :
                        FirebaseListener<Any?> {
                        override fun onSuccessListener(data: Any?) {
                            val successKey = (IntKeySource.key() xor 0x5e36).toShort()
                            ZDNALog.i(
                                MessageDecoder.resolve("", (ClientKeyProvider.key() xor 0x3f23).toShort()),
                                decodeLiteral("") { value, index -> successKey + successKey + index + value }
                            )
                            val preferenceKey = (ClientKeyProvider.key() xor 0xf47).toShort()
                            // On success, the same device name is stored in shared preferences
                            // under a decoded key.
                            SharedPreferenceHandler.setString(
                                context,
                                decodeLiteral("") { value, index -> value - (preferenceKey + index) },
                                deviceName
                            )
                        }

                        // A failed write is only logged; there is no retry, and the deployment
                        // flow is unaffected.
                        override fun onFailureListener(err: Any?) {
                            val message = TextDecoder.unscramble("", (DisplayKeyProvider.key() xor 0x7e60).toShort(), (DisplayKeyProvider.key() xor 0x39c9).toShort()) + err
                            ZDNALog.i(LiteralDecoder.unfold("", (KeyOffsetSource.key() xor 0xffffceec.toInt()).toShort()), message)
                        }
                    })
            } else {
                // If the marker is missing, nothing is written and only a log entry records the
                // skip.
                val skipKey = (SeedKeySource.key() xor 0x4412).toShort()
                ZDNALog.i(tag, decodeLiteral("") { value, index -> value - (skipKey + index) })
            }
        } catch (e: Exception) {
            val errorKey = (ConfigKeyProvider.key() xor 0x2cdc).toShort()
            // Catches any Exception, including the null-message case above, and logs its message.
            ZDNALog.e(tag, decodeLiteral("") { value, index -> value - (errorKey.toInt() xor index) } + e.message)
        }
    }

    companion object {
        @JvmField
        val logTag: String = run {
            val key = (RoomKeyProvider.key() xor 0x2b2).toShort()
            val offset = (RoomKeyProvider.key() xor 0x73a5).toShort()
            decodeLiteral("") { value, index -> value - (key + index) + offset }
        }
    }
}

/**
 * Decodes an obfuscated string literal, mapping each code point through [transform].
 */
internal inline fun decodeLiteral(encoded: String, transform: (value: Int, index: Int) -> Int): String {
    // The UTF-16 length is an upper bound on the code-point count, because a supplementary code
    // point uses two chars; slots past index stay unused.
    val codes = IntArray(encoded.length)
    val reader = CodePointReader(encoded)
    var index = 0
    while (reader.hasNextCodePoint()) {
        val codePoint = reader.nextCodePoint()
        // A codec is chosen per code point. transform receives that codec's numeric code and the
        // code-point position, and the result is mapped back through the same codec.
        val codec = CharCodec.of(codePoint)
        codes[index] = codec.charOf(transform(codec.codeOf(codePoint), index))
        index++
    }
    // Only the first index entries are filled, so the string is built from them; with three code
    // points, only codes[0] to codes[2] are used.
    return String(codes, 0, index)
}
