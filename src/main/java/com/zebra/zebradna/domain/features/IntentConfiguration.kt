package com.zebra.zebradna.domain.features

import android.content.Context

import com.google.gson.Gson
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.mapper.DeploymentStatusMapper
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.interfaces.IDataMapper
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentType
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.FirebaseDataModel
import com.zebra.zebradna.domain.model.IntentData
import com.zebra.zebradna.domain.model.StepResponseModel

import app.core.CharCodec
import app.core.ClientKeyProvider
import decoding.CodePointReader
import app.core.ConfigKeyProvider
import decoding.DualKeyDecoder
import app.core.IntKeySource
import app.core.KeyOffsetSource
import decoding.KeyTable
import decoding.KeyedTextDecoder
import decoding.MaskKeySource
import app.core.RoomKeyProvider
import decoding.SaltKeySource
import decoding.ShiftedTextDecoder
import decoding.StringDecoder

/**
 * IntentConfiguration handles deployment of commands via Android Intents.
 *
 * This class extracts intent configuration data (as JSON) from the provided Config,
 * deserializes it into an IntentData object, and dispatches the appropriate Intent
 * based on its type. After executing the intent, it creates a step response,
 * maps the response using DeploymentStatusMapper, and updates Firebase.
 */
class IntentConfiguration(configData: Config, deployCallback: IDeploymentConfiguration) : IDeploymentType<Any?> {

    @JvmField
    val config: Config = configData

    @JvmField
    val deployCallback: IDeploymentConfiguration = deployCallback
    @JvmField
    val context: Context = AppConfigurationUtilityService.applicationContext()
    @JvmField
    val firebaseDataManager: IFirebaseDataManager =
        FirebaseDataManager.getInstance(context) as IFirebaseDataManager

    companion object {
        @JvmField
        val tag: String = run {
            val seed = (IntKeySource.seed() xor 0xd687).toShort()
            decode("") { value, index -> seed + index + value }
        }

        /**
         * Decodes [encoded] code point by code point; [shift] maps each decoded value
         * and its position to the resulting value.
         */
        private fun decode(encoded: String, shift: (value: Int, index: Int) -> Int): String {
            val codePoints = IntArray(encoded.length)
            val reader = CodePointReader(encoded)
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                codePoints[index] = codec.codePointOf(shift(codec.valueOf(codePoint), index))
                index++
            }
            return String(codePoints, 0, index)
        }
    }

    /**
     * Executes the deployment step by extracting the intent JSON from the configuration
     * and dispatching the corresponding intent.
     *
     * This method deserializes the intent configuration into an IntentData object,
     * then calls [dispatchIntent] to perform the action. After dispatching, it creates
     * a StepResponseModel, maps the response using
     * DeploymentStatusMapper, and updates the Firebase document.
     *
     * @param data Additional parameters for deployment (unused in this implementation).
     */
    override fun executeDeploymentStep(data: Any?) {
        val enterSeed = (ConfigKeyProvider.seed() xor 0x30dd).toShort()
        val enterMessage = decode("") { value, index -> enterSeed + enterSeed + enterSeed + index + value }
        val logTag = StringDecoder.decode("", (ClientKeyProvider.seed() xor 0x1c9e).toShort())
        ZDNALog.i(logTag, enterMessage)

        val actionSeed = (ClientKeyProvider.seed() xor 0x3fdf).toShort()
        ZDNALog.d(
            logTag,
            decode("") { value, index -> value - (actionSeed + actionSeed + actionSeed + index) } + config.actionInput
        )

        // Deserialize intent JSON into IntentData object.
        val intentData = Gson().fromJson(config.actionInput, IntentData::class.java)
        ZDNALog.d(
            logTag,
            StringDecoder.decodePair(
                "",
                (ConfigKeyProvider.seed() xor 0x429b).toShort(),
                (ConfigKeyProvider.seed() xor 0x74cd).toShort()
            ) + intentData
        )

        // Dispatch the intent based on its type.
        dispatchIntent(intentData)

        // Create a step response.
        val statusSeed = (RoomKeyProvider.seed() xor 0xaa5c).toShort()
        val status = decode("") { value, index -> (statusSeed.toInt() xor index) + value }
        val response = StepResponseModel(status, status)

        val mapper = DeploymentStatusMapper() as IDataMapper<FirebaseDataModel, Map<String, Any>>
        val model = FirebaseDataModel(this.config, response)

        // Build the Firebase document ID and store the mapped status there.
        updateDocument(
            buildDocumentId(
                Utils.getDeploymentId(
                    this.config.transactionId
                )
            ),
            mapper.transform(model),
            status
        )

        val exitSeed = (RoomKeyProvider.seed() xor 0xdd54).toShort()
        ZDNALog.i(logTag, decode("") { value, index -> exitSeed + exitSeed + index + value })
    }

    private fun buildDocumentId(deploymentId: String): String {
        val prefixSeed = (KeyOffsetSource.seed() xor 0x4ea5).toShort()
        val keySeed = (KeyOffsetSource.seed() xor 0xd07).toShort()
        val midSeed = (ConfigKeyProvider.seed() xor 0x2899).toShort()
        val midStep = (ConfigKeyProvider.seed() xor 0x4d5).toShort()
        return StringBuilder(decode("") { value, index -> value - (prefixSeed + index) })
            .append(
                SharedPreferenceHandler.getString(
                    context,
                    decode("") { value, index -> value - (keySeed.toInt() xor index) }
                )
            )
            .append(decode("") { value, index ->
                (KeyTable.keys[index % KeyTable.keys.size].toInt() xor (midSeed + midSeed + index * midStep)) + value
            })
            .append(deploymentId)
            .append(ShiftedTextDecoder.decode("", (ConfigKeyProvider.seed() xor 0x711).toShort()))
            .append(DeviceUtils.getUDI(context))
            .toString()
    }

    /**
     * Dispatches a deployment intent based on the provided [IntentData].
     *
     * Supported intent types:
     * - 1: Starts an activity using the provided data.
     * - 2: Starts a service using the provided data.
     * - 3: Sends a broadcast using the provided data.
     * Any other type is only logged.
     *
     * Logs detailed information for each dispatch.
     *
     * @param intentData The intent configuration data.
     */
    private fun dispatchIntent(intentData: IntentData) {
        val startSeed = (KeyOffsetSource.seed() xor 0x3f4a).toShort()
        val startStep = (KeyOffsetSource.seed() xor 0x51b0).toShort()
        val startMessage = decode("") { value, index -> value - (startSeed + index) + startStep }
        val logTag = DualKeyDecoder.decode(
            "",
            (ClientKeyProvider.seed() xor 0x3936).toShort(),
            (ClientKeyProvider.seed() xor 0x6e28).toShort()
        )
        ZDNALog.i(logTag, startMessage)

        // Dispatch the intent based on the intent type.
        when (intentData.intentType) {
            1 -> {
                val seed = (ClientKeyProvider.seed() xor 0x15ea).toShort()
                val step = (ClientKeyProvider.seed() xor 0x1b7d).toShort()
                ZDNALog.i(logTag, decode("") { value, index -> value - (seed + index) - step })
                com.zebra.zebradna.app.utils.Utils.startActivityFromIntent(intentData)
            }

            2 -> {
                val seed = (MaskKeySource.seed() xor 0x4af6).toShort()
                ZDNALog.i(logTag, decode("") { value, index ->
                    value - (KeyTable.keys[index % KeyTable.keys.size].toInt() xor (seed + index))
                })
                com.zebra.zebradna.app.utils.Utils.startServiceFromService(intentData)
            }

            3 -> {
                val seed = (IntKeySource.seed() xor 0xd393).toShort()
                val step = (IntKeySource.seed() xor 0xab1d).toShort()
                ZDNALog.i(logTag, decode("") { value, index -> seed + index + value + step })
                com.zebra.zebradna.app.utils.Utils.sendBroadcastFromIntent(intentData)
            }

            else -> {
                val seed = (ConfigKeyProvider.seed() xor 0x39d2).toShort()
                val step = (ConfigKeyProvider.seed() xor 0x3d68).toShort()
                ZDNALog.i(logTag, decode("") { value, index -> value - ((index * step) xor seed.toInt()) })
            }
        }

        ZDNALog.i(
            logTag,
            StringDecoder.decodeMixed(
                "",
                (MaskKeySource.seed() xor 0x1687).toShort(),
                (MaskKeySource.seed() xor 0x519c).toShort()
            )
        )
    }

    /**
     * Updates a Firebase document with the provided data.
     *
     * @param documentId The unique Firebase document identifier.
     * @param data The mapped data to store.
     * @param dataType The step status; checked before the next step is started.
     */
    private fun updateDocument(documentId: String, data: Map<String, Any>, dataType: String) {
        firebaseDataManager.updateFirebaseDocument(documentId, data, object : FirebaseListener<Any?> {
            override fun onSuccessListener(data: Any?) {
                super.onSuccessListener(data)
                val message = StringDecoder.decode("", (MaskKeySource.seed() xor 0x18f6).toShort()) +
                    config.transactionId
                ZDNALog.i(KeyedTextDecoder.decode("", (SaltKeySource.seed() xor 0x7083).toShort()), message)
                if (!config.abortOnFailure || dataType != StringDecoder.decodePair(
                        "",
                        (RoomKeyProvider.seed() xor 0xdd09).toShort(),
                        (RoomKeyProvider.seed() xor 0xa267).toShort()
                    )
                ) {
                    deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
                }
            }

            override fun onFailureListener(err: Any?) {
                val failSeed = (IntKeySource.seed() xor 0x9801).toShort()
                val detailSeed = (RoomKeyProvider.seed() xor 0xf89f).toShort()
                val detailStep = (RoomKeyProvider.seed() xor 0xf50f).toShort()
                val message = StringBuilder(decode("") { value, index ->
                    value - (KeyTable.keys[index % KeyTable.keys.size].toInt() xor (failSeed + index))
                })
                    .append(config.transactionId)
                    .append(decode("") { value, index -> value - (detailSeed + index) - detailStep })
                    .append(err)
                    .toString()
                ZDNALog.i(
                    StringDecoder.decodeMixed(
                        "",
                        (SaltKeySource.seed() xor 0x3e4d).toShort(),
                        (SaltKeySource.seed() xor 0x3957).toShort()
                    ),
                    message
                )
                if (config.abortOnFailure) {
                    val abortSeed = (MaskKeySource.seed() xor 0x5370).toShort()
                    if (dataType == decode("") { value, index -> abortSeed + abortSeed + abortSeed + index + value }) {
                        return
                    }
                }
                deployCallback.onStepCompleted(Utils.getNextStepIndex(config.transactionId))
            }
        })
    }
}
