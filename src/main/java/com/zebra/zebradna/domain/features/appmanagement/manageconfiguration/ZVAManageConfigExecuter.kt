/*
 * Runs one deployment step that sends a configuration to a request component and writes the
 * outcome to a Firebase document. The constructor stores the step and a callback, then
 * executeDeploymentStep maps the step's actionInput into a ZvaConfigModel and passes it, with the
 * zvaResponse listener, to componentSwitch. Each outcome becomes a StepResponseModel: a mapping
 * error, a null reply or a parsed reply. That model is wrapped with the step in a
 * FirebaseDataModel, mapped to a status map and written by updateDocument. The update's listener
 * then calls onStepCompleted with the next step index, unless abortOnFailure is set and the status
 * matches a stop value.
 */
package com.zebra.zebradna.domain.features.appmanagement.manageconfiguration

import android.content.Context

import com.google.gson.JsonSyntaxException
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.features.ZVA.IZVAResponse
import com.zebra.zebradna.app.features.ZVA.ZVARequestComponent
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirebaseListener
import com.zebra.zebradna.app.features.communication.listeners.IFirebaseDataManager
import com.zebra.zebradna.app.utils.DeviceUtils
import com.zebra.zebradna.app.utils.SharedPreferenceHandler
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.mapper.ConfigMapper
import com.zebra.zebradna.data.mapper.DataMapper
import com.zebra.zebradna.data.mapper.DeploymentStatusMapper
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.interfaces.ComponentSwitch
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentType
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.FirebaseDataModel
import com.zebra.zebradna.domain.model.StepResponseModel
import com.zebra.zebradna.domain.model.ZvaConfigModel
import com.zebra.zebradna.domain.model.ZvaModel

import app.core.JsonKeyDecoder
import app.core.ClientKeyProvider
import app.core.DisplayKeyProvider
import app.core.IntKeySource
import app.core.RoomKeyProvider
import app.core.CharCodec
import app.core.EventTextDecoder
import app.core.JsonKeyDecoderAlt
import app.core.DimensionTextDecoder
import core.CodePointReader
import core.KeyTable
import app.core.ConfigKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import app.core.KeyOffsetSource

import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance serves a single step, because stepConfig and deployCallback are fixed in the
 * constructor and are read by every later callback.
 */
class ZVAManageConfigExecuter : IDeploymentType<Any> {
    private var stepConfig : Config
    private val deployCallback : IDeploymentConfiguration
    /**
     * Built once per instance and used as the log tag for every message, including the
     * asynchronous callbacks.
     */
    private val tag : String = DimensionTextDecoder.decodeShifted("", (ConfigKeyProvider.value() xor 0x3a13).toShort())
    /**
     * Unchecked cast: if the component does not accept ZvaModel, the failure only shows when
     * switch is called.
     */
    private val componentSwitch : ComponentSwitch<ZvaModel> = ZVARequestComponent() as ComponentSwitch<ZvaModel>
    private val context : Context = AppConfigurationUtilityService.applicationContext()
    private val firebaseDataManager : IFirebaseDataManager = FirebaseDataManager.getInstance(context) as IFirebaseDataManager
    /**
     * Shared by every request this executer sends, so each reply is reported against the same
     * stepConfig and its transactionId.
     */
    private val zvaResponse = object : IZVAResponse{
        override fun onResult(response: String?) {
            ZDNALog.i(tag, DimensionTextDecoder.decodeWithKeys("", (ConfigKeyProvider.value() xor 0x5f5c).toShort(), (ConfigKeyProvider.value() xor 0x3160).toShort()))
            // The let block ends with updateDocument, which returns Unit, so the run branch below
            // runs only when response is null.
            response?.let {
                val mask = (KeyOffsetSource.value() xor 0x4f1b).toShort()
                val factor = (KeyOffsetSource.value() xor 0x5a8b).toShort()
                // The array is sized by the input's char count. Each code point fills one slot, so
                // a character made of two chars leaves the tail unused, and only the first index
                // slots are turned into the string.
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.nextCodePoint()
                    val codec = CharCodec.of(codePoint)
                    // The shift depends on the position: at index 0 it is mask, and at index 1 it
                    // is factor xor mask, added to the character's value.
                    codePoints[index] = codec.fromValue((index * factor xor mask.toInt()) + codec.toValue(codePoint))
                    index++
                }
                // The text is logged only; the reply itself is parsed on the next line.
                ZDNALog.i(tag, String(codePoints, 0, index))
                // The status is read from the reply's JSON, and any reply that does not match
                // falls back to a fixed status inside parseResponse.
                val model = parseResponse(it)
                val statusMap = DeploymentStatusMapper().transform(
                    FirebaseDataModel(stepConfig,model))
                val deploymentID =
                    Utils.getDeploymentId(stepConfig.transactionId)
                updateDocument(getDocumentPath(deploymentID),statusMap,model.status)
            } ?: run {
                // A null reply is turned into a fixed response text and status, so the document is
                // still written and the step can still advance.
                ZDNALog.i(tag, DimensionTextDecoder.decodeInterleaved("", (SeedKeyA.value() xor 0x3aef).toShort(), (SeedKeyA.value() xor 0x3044).toShort()))
                val base = (RoomKeyProvider.value() xor 0x28b9).toShort()
                val offset = (RoomKeyProvider.value() xor 0x53c2).toShort()
                val codePoints = IntArray("".length)
                val reader = CodePointReader("")
                var index = 0
                while (reader.hasNext()) {
                    val codePoint = reader.nextCodePoint()
                    val codec = CharCodec.of(codePoint)
                    // The shift grows by one per character: at index 0 it is base + offset, and at
                    // index 2 it is base + offset + 2.
                    codePoints[index] = codec.fromValue(base + index + codec.toValue(codePoint) + offset)
                    index++
                }
                val responseString = String(codePoints, 0, index)
                val status : String = JsonKeyDecoder.decodeShifted("", (SeedKeyA.value() xor 0x5cb9).toShort())
                val stepResponseModel = StepResponseModel(responseString,status)
                val fbDataModel = FirebaseDataModel(stepConfig,stepResponseModel)

                val map = DeploymentStatusMapper().transform(fbDataModel)
                val deploymentID =
                    Utils.getDeploymentId(stepConfig.transactionId)

                // The same status string is passed along so the update listener can decide whether
                // to stop the deployment.
                updateDocument(getDocumentPath(deploymentID),map,status)
            }
        }
    }

    /**
     * Stores the step and the callback that receives the next step index after the result is
     * written.
     */
    constructor(step:Config,deployCallback: IDeploymentConfiguration){
        this.stepConfig = step
        this.deployCallback = deployCallback
    }

    /**
     * data is not read; the step's input comes from stepConfig.actionInput.
     */
    override fun executeDeploymentStep(data: Any) {
        val mask = (IntKeySource.value() xor 0xffffc26e.toInt()).toShort()
        val factor = (IntKeySource.value() xor 0xffffd4a9.toInt()).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.nextCodePoint()
            val codec = CharCodec.of(codePoint)
            codePoints[index] = codec.fromValue((index * factor xor mask.toInt()) + codec.toValue(codePoint))
            index++
        }
        val logPrefix = String(codePoints, 0, index)
        try {
            val mapper : DataMapper<ZvaConfigModel> = ConfigMapper()
            // The raw actionInput is logged before mapping, so a malformed input is visible in the
            // log even when mapping fails.
            ZDNALog.d(tag,logPrefix+ stepConfig.actionInput)
            // A JsonSyntaxException thrown here skips the request and goes to the catch block.
            // Other exception types are not caught.
            val configModel = mapper.transform(stepConfig.actionInput, ZvaConfigModel::class.java) as ZvaConfigModel
            // From here on the result arrives only through zvaResponse.onResult, not as a return
            // value.
            componentSwitch.switch(ZvaModel(configModel,zvaResponse))
        } catch (e: JsonSyntaxException) {
            // The error path builds its own response text and status and writes them like any
            // other result, so a bad input still updates the document and can advance.
            val errorMask = (RoomKeyProvider.value() xor 0x776).toShort()
            val errorFactor = (RoomKeyProvider.value() xor 0xd32).toShort()
            val errorCodePoints = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorIndex = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.nextCodePoint()
                val codec = CharCodec.of(codePoint)
                // This loop subtracts the position-dependent amount instead of adding it, unlike
                // the loop at the start of this method.
                errorCodePoints[errorIndex] = codec.fromValue(codec.toValue(codePoint) - (errorIndex * errorFactor xor errorMask.toInt()))
                errorIndex++
            }
            ZDNALog.e(tag,String(errorCodePoints, 0, errorIndex)+ e.message)
            val responseString = JsonKeyDecoderAlt.decodeInterleaved("", (IntKeySource.value() xor 0xffff994d.toInt()).toShort(), (IntKeySource.value() xor 0xffff841b.toInt()).toShort())
            val statusSeed = (DisplayKeyProvider.value() xor 0x4245).toShort()
            val statusCodePoints = IntArray("".length)
            val statusReader = CodePointReader("")
            var statusIndex = 0
            while (statusReader.hasNext()) {
                val codePoint = statusReader.nextCodePoint()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val keys = KeyTable.keys
                // Key table entries repeat with the index: a table of 4 keys gives index 5 the
                // entry at position 1, xored with statusSeed + 5.
                statusCodePoints[statusIndex] = codec.fromValue(value - (keys[statusIndex % keys.size].toInt() xor (statusSeed + statusIndex)))
                statusIndex++
            }
            // This status is passed to updateDocument and compared there against the stop values.
            val status : String = String(statusCodePoints, 0, statusIndex)
            val stepResponseModel = StepResponseModel(responseString,status)
            val fbDataModel = FirebaseDataModel(stepConfig,stepResponseModel)

            val map = DeploymentStatusMapper().transform(fbDataModel)
            val deploymentID =
                Utils.getDeploymentId(stepConfig.transactionId)

            // The document path comes from the step's transactionId, so a failed mapping is
            // recorded on the same document as a reply would be.
            updateDocument(getDocumentPath(deploymentID),map,status)
        }
    }
    /**
     * Builds the document path from four parts in order: a prefix followed by a value stored in
     * shared preferences, a built segment, the deployment ID, and a separator followed by the
     * device UDI.
     */
    private fun getDocumentPath(deploymentID:String):String{
        // If the stored preference value is missing or changed, the path points at a different
        // document.
        val prefix = JsonKeyDecoderAlt.decodeShifted("", (ConfigKeyProvider.value() xor 0x5e25).toShort()) + SharedPreferenceHandler.getString(context, EventTextDecoder.decodeShifted("", (SeedKeyA.value() xor 0x39db).toShort()))
        val base = (SeedKeyA.value() xor 0x1f26).toShort()
        val offset = (SeedKeyA.value() xor 0x2cb6).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.nextCodePoint()
            val codec = CharCodec.of(codePoint)
            // The offset is subtracted here, so index 0 shifts by base - offset and index 1 by
            // base - offset + 1.
            codePoints[index] = codec.fromValue(base + index + codec.toValue(codePoint) - offset)
            index++
        }
        return prefix + String(codePoints, 0, index) + deploymentID + JsonKeyDecoder.decodeMasked("", (KeyOffsetSource.value() xor 0x6576).toShort()) + DeviceUtils.getUDI(
            context
        )
    }
    /**
     * Writes the map and then decides from the listener whether the deployment moves on; status is
     * used only for that decision.
     */
    private fun updateDocument(path:String,map: Map<String, Any>,status:String){
        firebaseDataManager.updateFirebaseDocument(path,
            map,object : FirebaseListener<Any>{
                // A failed write is logged with the transactionId and error. It still advances the
                // deployment unless abortOnFailure is set and status equals the value built here.
                override fun onFailureListener(err: Any?) {
                    ZDNALog.i(tag,EventTextDecoder.decodeMasked("", (DisplayKeyProvider.value() xor 0x3f5d).toShort()) + stepConfig.transactionId + JsonKeyDecoder.decodeRotated("", (SeedKeyE.value() xor 0xffffd39c.toInt()).toShort())+err)
                    // move on unless this status must abort the deployment
                    if (!stepConfig.abortOnFailure || status != EventTextDecoder.decodeRotated("", (IntKeySource.value() xor 0xffffc64e.toInt()).toShort())){
                        // The next index comes from the transactionId, so the step's own position
                        // decides which step runs next.
                        deployCallback.onStepCompleted(Utils.getNextStepIndex(stepConfig.transactionId))
                    }
                }

                // A successful write follows the same rule as a failed one: it stops only when
                // abortOnFailure is set and status matches the value built below.
                override fun onSuccessListener(data: Any?) {
                    super.onSuccessListener(data)
                    ZDNALog.i(tag,JsonKeyDecoderAlt.decodeMixed("", (KeyOffsetSource.value() xor 0x7170).toShort(), (KeyOffsetSource.value() xor 0x16fc).toShort()) + stepConfig.transactionId)
                    if (stepConfig.abortOnFailure) {
                        val seed = (ClientKeyProvider.value() xor 0x3f38).toShort()
                        val codePoints = IntArray("".length)
                        val reader = CodePointReader("")
                        var index = 0
                        while (reader.hasNext()) {
                            val codePoint = reader.nextCodePoint()
                            val codec = CharCodec.of(codePoint)
                            val value = codec.toValue(codePoint)
                            val keys = KeyTable.keys
                            // Each character is shifted by a key table entry xored with twice the
                            // seed plus the index.
                            codePoints[index] = codec.fromValue((keys[index % keys.size].toInt() xor (seed + seed + index)) + value)
                            index++
                        }
                        // Returning here skips onStepCompleted, so no next step is started from
                        // this executer.
                        if (status == String(codePoints, 0, index)) {
                            return
                        }
                    }
                    // Reached when abortOnFailure is false or the status did not match.
                    deployCallback.onStepCompleted(Utils.getNextStepIndex(stepConfig.transactionId))
                }

                override fun onComplete(result: Any?) {
                    super.onComplete(result)
                }
            })
    }
    /**
     * Returns a StepResponseModel that always keeps the full reply text. Only the status varies:
     * the matched value, or a fixed fallback.
     */
    private fun parseResponse(response: String): StepResponseModel {
        // a response that is not JSON has no status, so it reads as a failure
        val jsonObject = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
        // The key is looked up with has first, so a reply without it skips to the fallback status
        // instead of throwing.
        val key = EventTextDecoder.decodeXored("", (KeyOffsetSource.value() xor 0xc8a).toShort())
        if (jsonObject.has(key)) {
            // Lowercasing makes the match case-insensitive on the reply's side only; the built
            // match string is compared as it is.
            val statusValue : String = jsonObject.getString(key).lowercase()
            val seed = (SeedKeyA.value() xor 0x6884).toShort()
            val codePoints = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.nextCodePoint()
                val codec = CharCodec.of(codePoint)
                codePoints[index] = codec.fromValue(codec.toValue(codePoint) - (seed.toInt() xor index))
                index++
            }
            val statusMatch : String = String(codePoints, 0, index)
            // Any other status value, even if present, falls through to the fallback status below.
            if (statusValue == statusMatch) {
                ZDNALog.i(tag,JsonKeyDecoderAlt.decodeMixed("", (ClientKeyProvider.value() xor 0x3fcb).toShort(), (ClientKeyProvider.value() xor 0x14f6).toShort()))
                return StepResponseModel(response, statusMatch)
            }
        }
        // The fallback message is built and logged before the fallback model is returned.
        val seed = (IntKeySource.value() xor 0xffffac11.toInt()).toShort()
        val codePoints = IntArray("".length)
        val reader = CodePointReader("")
        var index = 0
        while (reader.hasNext()) {
            val codePoint = reader.nextCodePoint()
            val codec = CharCodec.of(codePoint)
            val value = codec.toValue(codePoint)
            val keys = KeyTable.keys
            codePoints[index] = codec.fromValue((keys[index % keys.size].toInt() xor (seed + seed + index)) + value)
            index++
        }
        ZDNALog.i(tag,String(codePoints, 0, index))
        // The fallback status is what updateDocument compares against its stop values when
        // abortOnFailure is set.
        return StepResponseModel(response, DimensionTextDecoder.decodeWithKeys("", (ConfigKeyProvider.value() xor 0x73c1).toShort(), (ConfigKeyProvider.value() xor 0x86b).toShort()))
    }

}
