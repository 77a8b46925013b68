package com.zebra.zebradna.domain.features

import android.content.Context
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
import com.zebra.zebradna.data.mapper.DeploymentStatusMapper
import com.zebra.zebradna.data.mapper.FeedbackResponseMapper
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.features.deployment.IDeploymentCoreProcessor
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.interfaces.IDeploymentType
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.FirebaseDataModel
import com.zebra.zebradna.domain.model.StepResponseModel
import codec.CharMapper
import codec.CodePointReader
import codec.KeySeedAlpha
import codec.KeySeedBeta
import codec.KeySeedDelta
import codec.KeySeedEpsilon
import codec.KeySeedGamma
import codec.KeySeedTheta
import codec.KeySeedZeta
import codec.KeyTable
import codec.MixedKeyDecoder
import codec.PairKeyDecoder
import codec.ShortKeyDecoder
import codec.SimpleDecoder
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap

class OEMConfig internal constructor(internal var config: Config
                                     , internal val deployCallback: IDeploymentConfiguration) : IDeploymentType<Any> {

    internal val coreProcessor: IDeploymentCoreProcessor = DeploymentCoreProcessor()

    private val deploymentCommand: IDeploymentCommand = DeploymentCommandManager()

    private lateinit var feedbackReceiver: FeedbackReceiver

    private val context = AppConfigurationUtilityService.applicationContext()

    private val firebaseDataManager: IFirebaseDataManager = FirebaseDataManager.getInstance(context)

    /**
     * IDeploymentStepListener is for getting the Callback after Pre-Step Execution
     */
    private val preStepCallback = object : IDeploymentStepListener<Any, Any> {
        override fun onComplete(step: Any, detailMessage: Any) {
            config = step as Config
            //After completing the Pre-Step we trigger ZDM Step by using below utility.
            executeStep(config, stepCallback)
        }
    }

    /**
     * After executing a ZDM Step, we receive the feedback response from FeedbackReceiver that Returns callback using this method.
     */
    private val stepCallback = object : IDeploymentStepListener<Any, Any> {
        //once we get a callback from FeedbackReceiver, the below method will be called with
        //Step data and ZDM DeployCommand response from FeedbackReceiver to update the Firebase
        override fun onComplete(step: Any, detailMessage: Any) {
            handleStepResponse(step as Config
                , detailMessage as StepResponseModel)
        }
    }

    /**
     * After executing the OemConfig Step, we receive the feedback response from FeedbackReceiver.
     * That Returns callback using this method.
     */
    private val oemConfigCallback = object : IDeploymentStepListener<Config, JSONArray> {
        //once we get a callback from FeedbackReceiver, the below method will be called with
        //Step data and DeployCommand response from FeedbackReceiver to update the Firebase
        override fun onComplete(step: Config, detailMessage: JSONArray) {

            val key = (KeySeedZeta.value() xor 0xffffc0b1.toInt()).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val mapper = CharMapper.forCodePoint(codePoint)
                codePoints[index] = mapper.encodeValue(mapper.decodeValue(codePoint) - (key + index))
                index++
            }
            ZDNALog.i(TAG, String(codePoints, 0, index))

            //feedback is ignored when no OEM config is queued
            if (DeploymentQueueManager.firstOEMConfigFromTheList == null) {
                return
            }
            removeFirstFromQueue()
            val docPath = buildDocumentPath(Utils.getDeploymentId(step.transactionId))
            val stepResponseModel = FeedbackResponseMapper().transform(detailMessage)
            val firebaseDataMap = DeploymentStatusMapper().transform(FirebaseDataModel(step, stepResponseModel))
            updateFirebaseStatus(docPath, firebaseDataMap, stepResponseModel.status)

        }
    }

    /**Initial trigger for the OemConfig step.
     * it adds the OemConfig to a Queue List and if the List Size is 1, then it triggers the Step. */
    override fun executeDeploymentStep(step: Any) {
        deployCallbacks[config.transactionId] = deployCallback
        DeploymentQueueManager.addOEMConfigIntoList(config)
        if (DeploymentQueueManager.oemConfigListSize == 1) {
            runDeploymentStep()
        }
    }

    private fun processQueuedConfigs(){
        val seed = (KeySeedEpsilon.value() xor 0x3a8).toShort()
        val offset = (KeySeedEpsilon.value() xor 0x288e).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.nextCodePoint()
            val mapper = CharMapper.forCodePoint(codePoint)
            codePoints[index] = mapper.encodeValue(seed + index + mapper.decodeValue(codePoint) + offset)
            index++
        }
        ZDNALog.i(TAG, String(codePoints, 0, index))
        if (DeploymentQueueManager.oemConfigListSize > 0) {
            DeploymentQueueManager.firstOEMConfigFromTheList?.let {
                config = it
                runDeploymentStep()
            }
        } else {
            unregisterReceiver(context)
        }
    }

    /**
     * This is the starting point of every deployment step we initiate.
     * if we have any Pre-Step configured we first execute the Pre-Step.
     * If we do not have any Pre-Step configured , then we initiate Main Step ZDM.
     */
    private fun runDeploymentStep() {
        if (coreProcessor.hasPreStepInConfiguration(config)) {
            //Execute the Pre-Step
            coreProcessor.executePreStep(config
                , preStepCallback)
        } else {
            //If no Pre-Step added in a step, then directly execute the Main Step.
            executeStep(config, stepCallback)
        }
    }

    /**
     * Executing the Main ZDM Step
     */
    private fun executeStep(config: Config, listener: IDeploymentStepListener<Any, Any>) {
        //This is the place we register the BroadCast Receiver which is needed for getting FeedbackResponse when any ZDM Command is executed.
        registerReceiver(AppConfigurationUtilityService.applicationContext())

        coreProcessor.executeZDMStep(config
            , listener)
    }

    /**
     * Once we get the callback from #stepCallback, a matching status removes the config
     * from the queue and updates the deployment status in Firebase.
     */
    private fun handleStepResponse(config: Config, stepResponseModel: StepResponseModel) {
        try {
            val statusKey = (KeySeedTheta.value() xor 0x3078).toShort()
            val statusCodePoints = IntArray("".length)
            val statusReader = CodePointReader("")
            var statusIndex = 0
            while (statusReader.hasNext()) {
                val codePoint = statusReader.nextCodePoint()
                val mapper = CharMapper.forCodePoint(codePoint)
                statusCodePoints[statusIndex] = mapper.encodeValue(statusKey + statusKey + statusIndex + mapper.decodeValue(codePoint))
                statusIndex++
            }
            val expectedStatus = String(statusCodePoints, 0, statusIndex)
            if (stepResponseModel.status != expectedStatus) {
                return
            }

            val logKey = (KeySeedZeta.value() xor 0xffffbf28.toInt()).toShort()
            val logCodePoints = IntArray("".length)
            val logReader = CodePointReader("")
            var logIndex = 0
            while (logReader.hasNext()) {
                val codePoint = logReader.nextCodePoint()
                val mapper = CharMapper.forCodePoint(codePoint)
                logCodePoints[logIndex] = mapper.encodeValue(mapper.decodeValue(codePoint) - (logKey + logIndex))
                logIndex++
            }
            ZDNALog.i(TAG, String(logCodePoints, 0, logIndex))
            removeFirstFromQueue()
            val docPath = buildDocumentPath(Utils.getDeploymentId(config.transactionId))
            val firebaseDataMap = DeploymentStatusMapper().transform(FirebaseDataModel(config, stepResponseModel))
            updateFirebaseStatus(docPath, firebaseDataMap, stepResponseModel.status)

        } catch (e: org.json.JSONException) {
            ZDNALog.e(TAG, ShortKeyDecoder.decode("", (KeySeedGamma.value() xor 0x4ce9).toShort()) + e.message)
        }
    }

    /**
     * This method is used to register the FeedbackReceiver for broadcasts.
     */
    private fun registerReceiver(context: Context) {
        // the next queued config gets its own receiver: the one before it would report it again
        if (::feedbackReceiver.isInitialized) unregisterReceiver(context)
        feedbackReceiver = FeedbackReceiver(config, oemConfigCallback)
        val seed = (KeySeedBeta.value() xor 0x1734).toShort()
        val multiplier = (KeySeedBeta.value() xor 0x37c).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.nextCodePoint()
            val mapper = CharMapper.forCodePoint(codePoint)
            val keys = KeyTable.KEYS
            codePoints[index] = mapper.encodeValue((keys[index % keys.size].toInt() xor (seed + seed + index * multiplier)) + mapper.decodeValue(codePoint))
            index++
        }
        val prefix = String(codePoints, 0, index)
        ZDNALog.i(TAG, prefix + feedbackReceiver
                + MixedKeyDecoder.unmask("", (KeySeedBeta.value() xor 0x60f9).toShort(), (KeySeedBeta.value() xor 0x3f52).toShort())
                + oemConfigCallback)
        deploymentCommand.registerForBroadcast(context
            , feedbackReceiver)
    }

    /**
     * Once the OEM config queue is empty, we unregister
     * {@link #feedbackReceiver}
     */
    private fun unregisterReceiver(context: Context) {
        ZDNALog.i(TAG, MixedKeyDecoder.unscramble("", (KeySeedEpsilon.value() xor 0x32c8).toShort(), (KeySeedEpsilon.value() xor 0x5925).toShort()) + feedbackReceiver)
        deploymentCommand.unRegisterForBroadcast(context
            , feedbackReceiver)
    }

    /**
     * This function builds the Firestore document path for the given deployment id
     */
    private fun buildDocumentPath(deployId: String): String {
        val builder = StringBuilder(ShortKeyDecoder.unscramble("", (KeySeedDelta.value() xor 0x432d).toShort()))
            .append(SharedPreferenceHandler.getString(context,
                PairKeyDecoder.unmask("", (KeySeedDelta.value() xor 0x43a2).toShort(), (KeySeedDelta.value() xor 0x2a62).toShort())))

        val separatorKey = (KeySeedBeta.value() xor 0xbfe).toShort()
        val separatorCodePoints = IntArray("".length)
        val separatorReader = CodePointReader("")
        var separatorIndex = 0
        while (separatorReader.hasNext()) {
            val codePoint = separatorReader.nextCodePoint()
            val mapper = CharMapper.forCodePoint(codePoint)
            separatorCodePoints[separatorIndex] = mapper.encodeValue(separatorKey + separatorIndex + mapper.decodeValue(codePoint))
            separatorIndex++
        }
        builder.append(String(separatorCodePoints, 0, separatorIndex)).append(deployId)

        val suffixKey = (KeySeedDelta.value() xor 0x33c4).toShort()
        val suffixCodePoints = IntArray("".length)
        val suffixReader = CodePointReader("")
        var suffixIndex = 0
        while (suffixReader.hasNext()) {
            val codePoint = suffixReader.nextCodePoint()
            val mapper = CharMapper.forCodePoint(codePoint)
            suffixCodePoints[suffixIndex] = mapper.encodeValue((suffixKey.toInt() xor suffixIndex) + mapper.decodeValue(codePoint))
            suffixIndex++
        }
        return builder.append(String(suffixCodePoints, 0, suffixIndex))
            .append(DeviceUtils.getUDI(context))
            .toString()
    }

    private fun removeFirstFromQueue() {
        DeploymentQueueManager.removeFirstOEMConfigFromList()
    }

    private fun updateFirebaseStatus(docPath: String, firebaseDataMap: Map<String, Any>, status: String) {
        // the next queued config takes [config] over, so the one reported decides what follows
        val reported = config
        val reportTo = deployCallbacks.remove(reported.transactionId) ?: deployCallback
        firebaseDataManager.updateFirebaseDocument(docPath, firebaseDataMap, object : FirebaseListener<Any> {
            override fun onSuccessListener(firebaseData: Any?) {
                super.onSuccessListener(firebaseData)
                ZDNALog.i(TAG, SimpleDecoder.decode("", (KeySeedDelta.value() xor 0x354a).toShort()) + config.transactionId)
                processQueuedConfigs()
                if (reported.abortOnFailure) {
                    val seed = (KeySeedTheta.value() xor 0x6745).toShort()
                    val offset = (KeySeedTheta.value() xor 0x4757).toShort()
                    val codePoints = IntArray("".length)
                    val reader = CodePointReader("")
                    var index = 0
                    while (reader.hasNext()) {
                        val codePoint = reader.nextCodePoint()
                        val mapper = CharMapper.forCodePoint(codePoint)
                        codePoints[index] = mapper.encodeValue(mapper.decodeValue(codePoint) - (seed + index) - offset)
                        index++
                    }
                    if (status == String(codePoints, 0, index)) {
                        return
                    }
                }
                //After completing the Step we give back the deployment callback so that we can complete this step.
                reportTo.onStepCompleted(Utils.getNextStepIndex(reported.transactionId)
                )
            }

            override fun onFailureListener(taskException: Any) {
                val seed = (KeySeedGamma.value() xor 0x1c5d).toShort()
                val multiplier = (KeySeedGamma.value() xor 0x2971).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.nextCodePoint()
                    val mapper = CharMapper.forCodePoint(codePoint)
                    codePoints[index] = mapper.encodeValue(((index * multiplier) xor seed.toInt()) + mapper.decodeValue(codePoint))
                    index++
                }
                ZDNALog.i(TAG, String(codePoints, 0, index) + config.transactionId
                        + MixedKeyDecoder.restore("", (KeySeedAlpha.value() xor 0x3665).toShort(), (KeySeedAlpha.value() xor 0x58c).toShort())
                        + taskException)
                processQueuedConfigs()
                if (reported.abortOnFailure && status == PairKeyDecoder.unscramble("", (KeySeedAlpha.value() xor 0x4a52).toShort(), (KeySeedAlpha.value() xor 0x79d5).toShort())) {
                    return
                }
                //After completing the Step we give back the deployment callback so that we can complete this step.
                reportTo.onStepCompleted(Utils.getNextStepIndex(reported.transactionId)
                )
            }
        })
    }

    companion object {
        val TAG: String

        // a queued config may run on the instance of the config before it: its outcome goes to its own deployment
        private val deployCallbacks = ConcurrentHashMap<String, IDeploymentConfiguration>()

        // the tag is decoded at class initialization
        init {
            val seed = (KeySeedAlpha.value() xor 0x7004).toShort()
            val multiplier = (KeySeedAlpha.value() xor 0x7143).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val mapper = CharMapper.forCodePoint(codePoint)
                val value = mapper.decodeValue(codePoint)
                val keys = KeyTable.KEYS
                codePoints[index] = mapper.encodeValue(value - (keys[index % keys.size].toInt() xor (index * multiplier + seed)))
                index++
            }
            TAG = String(codePoints, 0, index)
        }
    }
}
