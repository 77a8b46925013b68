/*
 * Runs a remote-control deployment step for one Config, either directly or after a pre-step.
 * executeDeploymentStep asks coreProcessor whether stepConfig has a pre-step. If it does, the
 * processor runs it and later calls preStepCallback, which starts the deployment. If not, the
 * deployment starts at once. runRemoteDeployment logs part of the transaction id, wraps the config
 * in RcDeployment and passes it to RemoteDeploymentHandler, or reports the exception through the
 * same handler type. Log tags and messages are built at runtime by passing code points through
 * CharCodec with keys taken from seed providers.
 */
package com.zebra.zebradna.domain.features

import android.content.Context
import app.core.CharCodec
import app.core.ClientKeyProvider
import codec.CodePointReader
import app.core.ConfigKeyProvider
import app.core.DimensionTextDecoder
import app.core.JsonKeyDecoderAlt
import app.core.KeyOffsetSource
import codec.KeyTable
import app.core.RoomKeyProvider
import app.core.SeedKeyA
import app.core.SeedKeyE
import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.features.deployment.IDeploymentCoreProcessor
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.interfaces.IDeploymentType
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.remotecontrol.RemoteDeploymentHandler
import com.zebra.zebradna.remotecontrol.model.RcDeployment

class RemoteControlConfiguration(
    @JvmField var stepConfig: Config,
    @JvmField val deployCallback: IDeploymentConfiguration
) : IDeploymentType<Any?> {

    companion object {
        @JvmField
        val logTag: String

        /**
         * Runs once when the class loads. Each code point is decoded, added to a KeyTable entry
         * xor (2*key + index), then re-encoded. The table entry cycles by index, so with four
         * keys, index 5 uses keys[1].
         */
        init {
            val key = (ClientKeyProvider.seed() xor 0x2ff5).toShort()
            // One slot is filled per code point, so the count never exceeds the source length, and
            // String(chars, 0, index) keeps only the filled slots.
            val chars = IntArray("".length)
            val reader = CodePointReader("")
            var index = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                val value = codec.decode(codePoint)
                val keys = KeyTable.keys
                chars[index] = codec.encode((keys[index % keys.size].toInt() xor (key + key + index)) + value)
                index++
            }
            logTag = String(chars, 0, index)
        }
    }

    /**
     * This is a var so another processor can replace it. Every pre-step check and run goes through
     * it.
     */
    @JvmField
    var coreProcessor: IDeploymentCoreProcessor = DeploymentCoreProcessor()

    /**
     * The application context is read once at construction and passed to each
     * RemoteDeploymentHandler this class creates.
     */
    @JvmField
    val context: Context = AppConfigurationUtilityService.applicationContext()

    @JvmField
    val preStepCallback: IDeploymentStepListener<Any, Any> =
        object : IDeploymentStepListener<Any, Any> {
            // The data argument is ignored. The deployment uses the step passed back, not
            // stepConfig, and a step that is not a Config throws ClassCastException.
            override fun onComplete(step: Any, data: Any) {
                runRemoteDeployment(step as Config)
            }
        }

    /**
     * The data argument is unused. Only stepConfig drives the step.
     */
    override fun executeDeploymentStep(data: Any?) {
        val hasPreStep = coreProcessor.hasPreStepInConfiguration(stepConfig)
        val tagKey = (RoomKeyProvider.seed() xor 0x33a7).toShort()
        val tagChars = IntArray("".length)
        val tagReader = CodePointReader("")
        var tagIndex = 0
        while (tagReader.hasNext()) {
            val codePoint = tagReader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            // Each code point is shifted up by 3*tagKey + index, so if tagKey were 2, index 1
            // would add 7.
            tagChars[tagIndex] = codec.encode(tagKey + tagKey + tagKey + tagIndex + codec.decode(codePoint))
            tagIndex++
        }
        val tag = String(tagChars, 0, tagIndex)
        if (hasPreStep) {
            ZDNALog.i(
                tag,
                JsonKeyDecoderAlt.decodeSingleKey("", (ConfigKeyProvider.seed() xor 0x350a).toShort())
            )
            // The deployment only starts when preStepCallback.onComplete fires. If the pre-step
            // never completes, nothing is sent.
            coreProcessor.executePreStep(stepConfig, preStepCallback)
        } else {
            val messageKey = (SeedKeyE.seed() xor 0x128f).toShort()
            val messageChars = IntArray("".length)
            val messageReader = CodePointReader("")
            var messageIndex = 0
            while (messageReader.hasNext()) {
                val codePoint = messageReader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                // This branch subtracts the shift that the tag loop adds.
                messageChars[messageIndex] =
                    codec.encode(codec.decode(codePoint) - (messageKey + messageKey + messageKey + messageIndex))
                messageIndex++
            }
            ZDNALog.i(tag, String(messageChars, 0, messageIndex))
            runRemoteDeployment(stepConfig)
        }
    }

    private fun runRemoteDeployment(config: Config) {
        val tag = DimensionTextDecoder.decodeKeyPair(
            "",
            (KeyOffsetSource.seed() xor 0xffffedf1.toInt()).toShort(),
            (KeyOffsetSource.seed() xor 0xffffaca0.toInt()).toShort()
        )
        val message = JsonKeyDecoderAlt.decodeKeyPair(
            "",
            (SeedKeyA.seed() xor 0x4acf).toShort(),
            (SeedKeyA.seed() xor 0x33ae).toShort()
        )
        val separatorKey = (SeedKeyE.seed() xor 0x4da5).toShort()
        val separatorChars = IntArray("".length)
        val separatorReader = CodePointReader("")
        var separatorIndex = 0
        while (separatorReader.hasNext()) {
            val codePoint = separatorReader.next()
            val codec = CharCodec.forCodePoint(codePoint)
            val value = codec.decode(codePoint)
            val keys = KeyTable.keys
            // The key for each index is the table entry xor (separatorKey + index), and it is
            // subtracted from the decoded value.
            separatorChars[separatorIndex] =
                codec.encode(value - (keys[separatorIndex % keys.size].toInt() xor (separatorKey + separatorIndex)))
            separatorIndex++
        }
        // The id is cut before the last separator, so for separator S the id "xSySz" logs as
        // "xSy". If S is absent, lastIndexOf returns -1 and substring throws before the try, so
        // the exception reaches the caller.
        val subString = config.transactionId.substring(
            0,
            config.transactionId.lastIndexOf(String(separatorChars, 0, separatorIndex))
        )
        // Failures from the log call, from building the handler and from onEventReceived all land
        // in the catch below.
        try {
            ZDNALog.i(tag, message + subString)
            RemoteDeploymentHandler(context, deployCallback).onEventReceived(RcDeployment(config))
        } catch (ex: Exception) {
            val errorOffset = (RoomKeyProvider.seed() xor 0x13f0).toShort()
            val errorFactor = (RoomKeyProvider.seed() xor 0x1c87).toShort()
            val errorChars = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorIndex = 0
            while (errorReader.hasNext()) {
                val codePoint = errorReader.next()
                val codec = CharCodec.forCodePoint(codePoint)
                val value = codec.decode(codePoint)
                val keys = KeyTable.keys
                errorChars[errorIndex] =
                    codec.encode(value - (keys[errorIndex % keys.size].toInt() xor (errorIndex * errorFactor + errorOffset)))
                errorIndex++
            }
            val errorPrefix = String(errorChars, 0, errorIndex)
            // A null message is appended as the text "null". The report below uses ex.toString()
            // instead, which also names the exception class.
            ZDNALog.e(tag, errorPrefix + ex.message)
            // the step fails as a session that ends with an error would
            RemoteDeploymentHandler(context, deployCallback).report(config, ex.toString())
        }
    }
}
