/*
 * Runs one install step of a deployment, turning a Config into a device install action and
 * reporting the outcome to the server. executeDeploymentStep picks the first stage. A configured
 * precondition goes to preConditionCallBack, a pre-step to preStepCallback, and otherwise
 * processInstallOperation runs at once. processInstallOperation fills a template file with the APK
 * path and hands the result to the core processor's ZDM step. stepCallback then routes the
 * response into processZDMResponse, which records the installed app and writes the status
 * document. The deploy callback gets the next step index either from
 * updateStatusAndMessageToServer's listener or directly when the config asks for it. All
 * background work runs on the companion's shared scope.
 */
package com.zebra.zebradna.domain.features

import android.content.Context
import com.google.gson.Gson
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.FirestoreUpdateListener
import com.zebra.zebradna.app.utils.DeviceInfo
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.app.utils.ZdnaDeviceInfo
import com.zebra.zebradna.data.mapper.ConfigMapper
import com.zebra.zebradna.data.mapper.DeploymentStatusMapper
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.features.deployment.IDeploymentCoreProcessor
import com.zebra.zebradna.domain.interfaces.IDataMapper
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.interfaces.IDeploymentType
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.FirebaseDataModel
import com.zebra.zebradna.domain.model.InstallData
import com.zebra.zebradna.domain.model.InstalledAppInfo
import com.zebra.zebradna.domain.model.StepResponseModel
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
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

/** Rebuilds an encoded string literal, [shift] giving each code point's new value from its index and value. */
private inline fun decodeString(encoded: String, shift: (index: Int, value: Int) -> Int): String {
    // The array is sized by UTF-16 length, which is never smaller than the number of code points,
    // so count cannot run past it.
    val codes = IntArray(encoded.length)
    val reader = CodePointReader(encoded)
    var count = 0
    while (reader.hasNext()) {
        val codePoint = reader.next()
        // Each code point gets its own codec, chosen from that code point. The shift is applied to
        // the decoded value, and the result is encoded back with the same codec.
        val codec = CharCodec.of(codePoint)
        // The lambda sees the running index, so equal input characters can map to different
        // outputs. With { i, v -> k + i + v } and k = 2, the code point at index 3 gets 5 added to
        // its decoded value.
        codes[count] = codec.encode(shift(count, codec.decode(codePoint)))
        count++
    }
    // Only the first count entries hold code points, so the string is built from that slice.
    return String(codes, 0, count)
}

/**
 * Holds one Config for its whole life. Every stage and every server update reads the same config
 * field, and deployCallback receives the index of the step to run next.
 */
class InstallAppConfiguration(configData: Config, private val deployCallback: IDeploymentConfiguration) :
    IDeploymentType<Any?> {
    private val config: Config = configData
    /**
     * Supplies the precondition, pre-step and ZDM step executions; each one reports back through
     * one of the listener fields below.
     */
    private var coreProcessor: IDeploymentCoreProcessor = DeploymentCoreProcessor()
    /**
     * The application context, not an activity context, is used for the manager lookup, the stored
     * preference and the device UDI in buildDeploymentKey.
     */
    private val context: Context = AppConfigurationUtilityService.applicationContext()
    /**
     * Shared by processZDMResponse for the installed-app record and by
     * updateStatusAndMessageToServer for the status document.
     */
    private val firebaseDataManager: FirebaseDataManager = FirebaseDataManager.getInstance(
        context
    )
    /**
     * Answers the package-info lookups used for the version comparison and the installed-version
     * checks.
     */
    private val deviceInfo: DeviceInfo = ZdnaDeviceInfo()

    /**
     * The data argument is not read. A precondition takes priority over a pre-step, and a pre-step
     * takes priority over the direct install, so at most one of the three starts here.
     */
    override fun executeDeploymentStep(data: Any?) {
        val hasPreConfiguration: Boolean = coreProcessor.hasPreConditionInConfiguration(config)
        val precondition = STl.Yg("", (fq.Ig() xor 0x4dbb).toShort(), (fq.Ig() xor 0x1f7c).toShort())
        if (hasPreConfiguration) {
            ZDNALog.i(precondition, STl.Jg("", (zOg.Ig() xor 0x7710).toShort(), (zOg.Ig() xor 0x7adc).toShort()))
            // Control continues in preConditionCallBack once the processor completes.
            coreProcessor.executePreCondition(config, preConditionCallBack)
        } else {
            val firstKey = (iJ.Ig() xor 0x165b).toShort().toInt()
            val secondKey = (iJ.Ig() xor 0x3dd1).toShort().toInt()
            ZDNALog.i(precondition, decodeString("") { i, v -> firstKey + i + v + secondKey })
            //if there is a pre-step execute it otherwise execute the final step
            if (coreProcessor.hasPreStepInConfiguration(config)) {
                coreProcessor.executePreStep(config, preStepCallback)
            } else {
                // Launched on the shared scope because processInstallOperation suspends; this call
                // returns before the install work finishes.
                scope.launch { processInstallOperation(config) }
            }
        }
    }

    /**
     * Declared after executeDeploymentStep but initialised in the constructor, so the listener
     * exists before any step can run.
     */
    private val preConditionCallBack: IDeploymentStepListener<Any, Any> =
        object : IDeploymentStepListener<Any, Any> {
            override fun onComplete(isPreConditionPassed: Any, actionConfig: Any) {
                // The first argument must be a Boolean and the second a Config; anything else
                // throws ClassCastException here.
                val isPassed: Boolean = isPreConditionPassed as Boolean
                val messageKey = (zOg.Ig() xor 0x4f8b).toShort().toInt()
                val resultMsg = decodeString("") { i, v -> messageKey + i + v }
                val tagKey = (Hv.Ig() xor 0x708d).toShort().toInt()
                val precondition: String = decodeString("") { i, v -> (tagKey xor i) + v }
                ZDNALog.i(precondition, resultMsg + isPassed)
                val actionConfigUpdated = actionConfig as Config
                // A passed precondition ends the step without the pre-step or the install. Only
                // the status document is written, and its listener decides whether the deployment
                // moves on.
                if (isPassed) {
                    val mapper: IDataMapper<FirebaseDataModel, Map<String, Any>> =
                        DeploymentStatusMapper()
                    val statusKey = (iJ.Ig() xor 0x6647).toShort().toInt()
                    // This value serves as the response message and also as the status when the
                    // updated config carries no precondition status.
                    val fallbackStatus = decodeString("") { i, v -> statusKey + statusKey + i + v }
                    val firebaseModel = FirebaseDataModel(
                        config,
                        StepResponseModel(
                            fallbackStatus,
                            actionConfigUpdated.preCondition?.conditionStatus ?: fallbackStatus
                        )
                    )
                    ZDNALog.i(precondition, BTl.Ig("", (Ku.Ig() xor 0x454).toShort()))
                    // The same value chosen for the model's status goes to
                    // updateStatusAndMessageToServer, so its abort check sees the status that was
                    // stored.
                    updateStatusAndMessageToServer(
                        buildDeploymentKey(Utils.getDeploymentId(config.transactionId)),
                        mapper.transform(firebaseModel),
                        actionConfigUpdated.preCondition?.conditionStatus ?: fallbackStatus
                    )
                } else {
                    ZDNALog.i(precondition, MTl.Wg("", (fq.Ig() xor 0x3cb2).toShort()))
                    //Ensure to execute the pre-step operation before a final step even
                    //incase of failure of the pre-condition
                    if (coreProcessor.hasPreStepInConfiguration(config)) {
                        coreProcessor.executePreStep(config, preStepCallback)
                    } else {
                        scope.launch { processInstallOperation(config) }
                    }
                }
            }
        }


    private val preStepCallback: IDeploymentStepListener<Any, Any> = object : IDeploymentStepListener<Any, Any> {
        override fun onComplete(isPreStepExecuted: Any, actionConfig: Any) {
            // The pre-step result, not the class's config field, is treated as the Config to
            // install from; a value of another type throws ClassCastException.
            scope.launch { processInstallOperation(isPreStepExecuted as Config) }
        }
    }


    /**
     * Parses actionInput as InstallData, picks a template file from two version checks, and
     * formats it with the APK path. The formatted text becomes the actionInput of a config copy
     * for the ZDM step. Any exception along the way, including a parse failure or a null file
     * read, is reported to the server as a failed step.
     */
    private suspend fun processInstallOperation(actionConfig: Config) {
        val versionKey = (FB.Ig() xor 0x58de).toShort().toInt()
        val versionCheckMsg: String = decodeString("") { i, v -> v - (versionKey + versionKey + i) }
        val pathKey = (iJ.Ig() xor 0x4a6b).toShort().toInt()
        val pathOffset = (iJ.Ig() xor 0x5c34).toShort().toInt()
        val installPath: String = decodeString("") { i, v -> pathKey + i + v - pathOffset }
        val preStepInfoFilePath: String =
            STl.Yg("", (FB.Ig() xor 0x22ce).toShort(), (FB.Ig() xor 0x3949).toShort())
        val msg: String = MTl.Hg("", (Hv.Ig() xor 0x3970).toShort())
        ZDNALog.i(msg, BTl.Ig("", (iJ.Ig() xor 0x3298).toShort()))
        try {
            // A malformed actionInput makes Gson throw, and the catch block below reports it.
            val response = Gson().fromJson(
                actionConfig.actionInput,
                InstallData::class.java
            )
            val packageKey = (zOg.Ig() xor 0x4979).toShort().toInt()
            val aVersion = deviceInfo.getPackageInfo(
                decodeString("") { i, v -> v - (packageKey xor i) }
            ).versionName
            // Compares the version of one package on the device against a fixed version; the
            // result selects which template is read below.
            val isHigher = DeviceUtils.isAppVersionHigher(
                aVersion,
                QTl.Tg("", (Hv.Ig() xor 0x648f).toShort(), (Hv.Ig() xor 0x6154).toShort())
            )
            ZDNALog.d(msg, versionCheckMsg + isHigher)
            val preStepFinalStepInfo: String
            // Three outcomes are possible. Higher with no version of the target package uses the
            // install template with 1. Higher with an existing version uses the pre-step template
            // with the APK path only. Not higher uses the install template with 2.
            if (isHigher) {
                ZDNALog.i(msg, STl.Ug("", (fq.Ig() xor 0x560e).toShort(), (fq.Ig() xor 0x640e).toShort()))
                val currentVersion = deviceInfo.getPackageInfo(response.packageName).versionName
                // A null or empty versionName for response.packageName selects the first branch.
                preStepFinalStepInfo = if (currentVersion.isNullOrEmpty()) {
                    String.format(
                        Objects.requireNonNull<String>(com.zebra.zebradna.app.utils.Utils.readFromFile(installPath)),
                        response.apkPath,
                        1
                    )
                } else {
                    String.format(
                        Objects.requireNonNull<String>(
                            com.zebra.zebradna.app.utils.Utils.readFromFile(preStepInfoFilePath)
                        ),
                        response.apkPath
                    )
                }
            } else {
                ZDNALog.i(msg, QTl.Qg("", (Ku.Ig() xor 0x3aa0).toShort(), (Ku.Ig() xor 0x49ce).toShort()))
                preStepFinalStepInfo = String.format(
                    Objects.requireNonNull<String>(com.zebra.zebradna.app.utils.Utils.readFromFile(installPath)),
                    response.apkPath,
                    2
                )
            }
            // processInstallOperation writes the formatted template only to this copy. The rest of
            // the class, which reads the field config, therefore still sees the original
            // InstallData input.
            val updatedConfig = actionConfig.copy()
            updatedConfig.actionInput = preStepFinalStepInfo
            // The result arrives in stepCallback.
            coreProcessor.executeZDMStep(updatedConfig, stepCallback)
        } catch (exception: Exception) {
            ZDNALog.e(
                msg, BTl.ug("", (Irg.Ig() xor 0xffffba05.toInt()).toShort()) + exception.message
            )
            // the step failed: its status goes to the server, which hands the deployment on
            val failedStatus = BTl.Ig("", (Irg.Ig() xor 0xffffd66e.toInt()).toShort())
            // A null exception message is sent as an empty string; failedStatus is passed as the
            // status so the listener's abort rules can act on it.
            updateStatusAndMessageToServer(
                buildDeploymentKey(Utils.getDeploymentId(actionConfig.transactionId)),
                DeploymentStatusMapper().transform(FirebaseDataModel(actionConfig, StepResponseModel(exception.message ?: "", failedStatus))),
                failedStatus
            )
        }
        // Logged whether the ZDM step was started or the failure was reported.
        ZDNALog.i(
            msg,
            BTl.wg("", (Irg.Ig() xor 0xffffeefc.toInt()).toShort(), (Irg.Ig() xor 0xfffff1e7.toInt()).toShort())
        )
    }

    private val stepCallback: IDeploymentStepListener<Any, Any> = object : IDeploymentStepListener<Any, Any> {
        // The response argument is not read. The second argument must be a StepResponseModel, and
        // the class's config field, not the config the processor passes back, goes on to
        // processZDMResponse.
        override fun onComplete(response: Any, actionConfig: Any) {
            val messageKey = (Ku.Ig() xor 0x318d).toShort().toInt()
            val stepMsg = decodeString("") { i, v -> v - (messageKey + messageKey + i) }
            val tagKey = (Irg.Ig() xor 0xffffc7b2.toInt()).toShort().toInt()
            val logTag: String = decodeString("") { i, v -> v - (tagKey + tagKey + tagKey + i) }
            ZDNALog.i(logTag, stepMsg)
            val configKey = (tmg.Ig() xor 0xffff850d.toInt()).toShort().toInt()
            val configOffset = (tmg.Ig() xor 0xffffd2df.toInt()).toShort().toInt()
            ZDNALog.d(logTag, decodeString("") { i, v -> configKey + i + v - configOffset } + config)
            scope.launch { processZDMResponse(config, actionConfig as StepResponseModel) }
        }
    }


    /**
     * Acts on two statuses only. On success it records the installed version, then either advances
     * straight away or writes the status document first. On failure it writes the failure status.
     * Any other status is only logged, and no callback fires.
     */
    private suspend fun processZDMResponse(config: Config, stepResponse: StepResponseModel) {
        val subTypeKey = (Ku.Ig() xor 0x198b).toShort().toInt()
        val subTypeStep = (Ku.Ig() xor 0x70dc).toShort().toInt()
        val subTypeMsg: String = decodeString("") { i, v ->
            v - (WH.Ig[i % WH.Ig.size].toInt() xor (i * subTypeStep + subTypeKey))
        }
        val firebaseKey = (fq.Ig() xor 0x6f20).toShort().toInt()
        val firebaseMsg: String = decodeString("") { i, v -> firebaseKey + firebaseKey + firebaseKey + i + v }
        val msg: String = QTl.hg("", (fq.Ig() xor 0x1f6).toShort())
        val statusKey = (Irg.Ig() xor 0xffff90a9.toInt()).toShort().toInt()
        ZDNALog.i(
            msg,
            QTl.ig("", (FB.Ig() xor 0x65c5).toShort(), (FB.Ig() xor 0x1daf).toShort()) + stepResponse.status +
                    decodeString("") { i, v -> statusKey + i + v } + config
        )
        try {
            // The key is built before the status check so that both branches write to the same
            // document.
            val documentId: String = buildDeploymentKey(Utils.getDeploymentId(config.transactionId))
            val mapper: IDataMapper<FirebaseDataModel, Map<String, Any>> = DeploymentStatusMapper()
            if (stepResponse.status == MTl.Hg("", (Hv.Ig() xor 0x338).toShort())) {
                ZDNALog.i(msg, subTypeMsg + config.actionSubType)
                // Reads this.config, the field, rather than the config parameter; its actionInput
                // still holds the InstallData JSON that processInstallOperation parsed.
                val configData = ConfigMapper<InstallData>().transform(
                    this.config.actionInput, InstallData::class.java
                )
                val versionName: String?
                val packageInfo = deviceInfo.getPackageInfo(configData.packageName)
                versionName = packageInfo.versionName
                // The installed-app record is written only when the package reports a non-empty
                // version. Its listener only logs, so the steps below never wait for it.
                if (versionName != null && !versionName.isEmpty()) {
                    // The package name fills both of the first two fields, and the third is left
                    // empty.
                    val installedApp = InstalledAppInfo(configData.packageName, configData.packageName, "", versionName)
                    firebaseDataManager.updateInstalledAppInfo(
                        installedApp, object : FirestoreUpdateListener {
                            override fun onSuccessListener() {
                                val suffixKey = (Hv.Ig() xor 0x1fdd).toShort().toInt()
                                ZDNALog.i(
                                    BTl.wg(
                                        "",
                                        (tmg.Ig() xor 0xffffb66a.toInt()).toShort(),
                                        (tmg.Ig() xor 0xffffdd7f.toInt()).toShort()
                                    ),
                                    QTl.Qg("", (iJ.Ig() xor 0x1817).toShort(), (iJ.Ig() xor 0xa91).toShort())
                                            + configData.packageName + decodeString("") { i, v ->
                                        v - (WH.Ig[i % WH.Ig.size].toInt() xor (suffixKey + i))
                                    }
                                )
                            }

                            override fun onFailureListener(error: String?) {
                                val prefixKey = (Hv.Ig() xor 0x2095).toShort().toInt()
                                val prefixOffset = (Hv.Ig() xor 0x4397).toShort().toInt()
                                val prefix = decodeString("") { i, v -> v - (prefixKey + i) + prefixOffset }
                                val separatorKey = (Ku.Ig() xor 0x5f3c).toShort().toInt()
                                val separatorStep = (Ku.Ig() xor 0x6793).toShort().toInt()
                                val separator = decodeString("") { i, v -> (i * separatorStep xor separatorKey) + v }
                                val tagKey = (FB.Ig() xor 0x1309).toShort().toInt()
                                val tagStep = (FB.Ig() xor 0x1a8a).toShort().toInt()
                                ZDNALog.i(
                                    decodeString("") { i, v -> v - (i * tagStep xor tagKey) },
                                    prefix + configData.packageName + separator + error
                                )
                            }
                        })
                }
                // With actionUpdateCallback set, the deployment advances without writing the
                // success status to the server. Otherwise the write's listener decides whether it
                // advances.
                if (config.actionUpdateCallback) {
                    ZDNALog.i(msg, firebaseMsg + config.transactionId)
                    deployCallback.onStepCompleted(
                        Utils.getNextStepIndex(config.transactionId)
                    )
                } else {
                    val updateKey = (fq.Ig() xor 0x6a8e).toShort().toInt()
                    ZDNALog.i(msg, decodeString("") { i, v -> updateKey + updateKey + i + v })
                    updateStatusAndMessageToServer(
                        documentId,
                        mapper.transform(FirebaseDataModel(config, stepResponse)),
                        stepResponse.status
                    )
                }
            } else if (stepResponse.status == BTl.Ig("", (Irg.Ig() xor 0xffffd66e.toInt()).toShort())) {
                val failureKey = (FB.Ig() xor 0x6f93).toShort().toInt()
                val failureMessage: String = decodeString("") { i, v -> v - (failureKey xor i) }
                ZDNALog.i(msg, failureMessage)
                updateStatusAndMessageToServer(
                    documentId,
                    mapper.transform(FirebaseDataModel(config, stepResponse)),
                    stepResponse.status
                )
            }
        } catch (e: JSONException) {
            ZDNALog.e(
                msg,
                QTl.Tg("", (Hv.Ig() xor 0x590b).toShort(), (Hv.Ig() xor 0x5996).toShort()) + e.message
            )
        }
    }

    /**
     * Joins five parts in a fixed order: a prefix, a value read from shared preferences, a
     * separator, the deployment id, and a second separator followed by the device UDI. Every
     * caller uses this key as the document id.
     */
    private fun buildDeploymentKey(deploymentId: String): String {
        val udiKey = (Hv.Ig() xor 0x182d).toShort().toInt()
        return BTl.ug("", (Irg.Ig() xor 0xffff8c71.toInt()).toShort()) + SharedPreferenceHandler.getString(
            context,
            BTl.wg("", (tmg.Ig() xor 0xffffecb7.toInt()).toShort(), (tmg.Ig() xor 0xffffa1b2.toInt()).toShort())
        ) +
                QTl.tg("", (iJ.Ig() xor 0x4eba).toShort(), (iJ.Ig() xor 0x7e54).toShort()) + deploymentId +
                decodeString("") { i, v -> udiKey + udiKey + udiKey + i + v } + DeviceUtils.getUDI(
            context
        )
    }

    /**
     * Writes the status map to the given document and moves the deployment on from the listener.
     * Each outcome has its own abort rule, comparing stepResponseStatus with a fixed status when
     * abortOnFailure is set.
     */
    private fun updateStatusAndMessageToServer(
        documentId: String?,
        firebaseDataMap: Map<String, Any>?,
        stepResponseStatus: String?
    ) {
        // Transaction id without its last segment, used in the log messages
        val transactionId = config.transactionId
        val separatorKey = (FB.Ig() xor 0x2998).toShort().toInt()
        val separatorString: String = decodeString("") { i, v ->
            (WH.Ig[i % WH.Ig.size].toInt() xor (separatorKey + separatorKey + i)) + v
        }
        // Requires the separator to appear in the transaction id. If it is absent, lastIndexOf
        // gives -1 and substring throws before the write starts.
        val newTransactionId = transactionId.substring(0, transactionId.lastIndexOf(separatorString))
        firebaseDataManager.updateFirebaseDocument(documentId, firebaseDataMap, object : FirebaseListener<Any> {
            override fun onComplete(o: Any?) {
                super.onComplete(o)
            }

            override fun onSuccessListener(data: Any?) {
                super.onSuccessListener(data)
                val middleKey = (zOg.Ig() xor 0x702d).toShort().toInt()
                val middleStep = (zOg.Ig() xor 0x36a9).toShort().toInt()
                val middle = decodeString("") { i, v ->
                    (WH.Ig[i % WH.Ig.size].toInt() xor (middleKey + middleKey + i * middleStep)) + v
                }
                ZDNALog.i(
                    BTl.Zg("", (fq.Ig() xor 0x27b3).toShort()),
                    MTl.Wg("", (iJ.Ig() xor 0x72d9).toShort()) + newTransactionId + middle + config.transactionId
                )
                val statusKey = (Ku.Ig() xor 0x6ee7).toShort().toInt()
                val statusOffset = (Ku.Ig() xor 0x6911).toShort().toInt()
                // When abortOnFailure is set and the written status matches this value, the method
                // returns without calling onStepCompleted, so the deployment goes no further.
                if (config.abortOnFailure &&
                    stepResponseStatus == decodeString("") { i, v -> v - (statusKey + i) + statusOffset }
                ) {
                    return
                }
                // The next index is derived from the transaction id, not from the written data.
                deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
            }

            override fun onFailureListener(errorMsg: Any?) {
                val prefixKey = (tmg.Ig() xor 0xffffe473.toInt()).toShort().toInt()
                val failurePrefix = decodeString("") { i, v -> prefixKey + i + v }
                val message = failurePrefix + newTransactionId + MTl.Hg("", (Irg.Ig() xor 0xffffccb6.toInt()).toShort()) + errorMsg
                val tagKey = (Hv.Ig() xor 0x267c).toShort().toInt()
                ZDNALog.i(decodeString("") { i, v -> tagKey + tagKey + i + v }, message)
                // A failed write still advances the deployment unless abortOnFailure is set and
                // the status equals this second fixed value.
                if (!config.abortOnFailure ||
                    stepResponseStatus != BTl.Ig("", (Irg.Ig() xor 0xffffc943.toInt()).toShort())
                ) {
                    deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
                }
            }
        })
    }


    /**
     * The scope lives in the companion, so every instance shares it and launches onto
     * Dispatchers.Default. Nothing in this class cancels it.
     */
    companion object {
        @JvmStatic
        private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

        @JvmField
        val tag: String = run {
            val tagKey = (Hv.Ig() xor 0x7310).toShort().toInt()
            val tagStep = (Hv.Ig() xor 0x3f6b).toShort().toInt()
            decodeString("") { i, v -> (i * tagStep xor tagKey) + v }
        }
    }
}
