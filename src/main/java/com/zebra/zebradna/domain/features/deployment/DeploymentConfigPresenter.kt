package com.zebra.zebradna.domain.features.deployment

import android.content.Context
import codec.AlphaSeed
import app.core.CharCodec
import codec.CodePointReader
import codec.DeltaSeed
import codec.GammaSeed
import codec.KeyTable
import codec.TextDecoder
import com.zebra.zebradna.app.utils.ZDNALog

/**
 * Presenter for handling the deployment configuration logic.
 *
 * @property context The application context used for various operations.
 */
class DeploymentConfigPresenter(@JvmField val context: Context) : BaseConfigPresenter() {

    companion object {
        @JvmField
        val TAG: String = TextDecoder.decode("", (AlphaSeed.value() xor 0xffffc1ae.toInt()).toShort())
    }

    /**
     * Executes the configuration for a given deployment.
     *
     * @param deploymentId The ID of the deployment to be configured.
     */
    override fun executeConfig(deploymentId: String) {
        // Protected string literals are decoded at runtime
        val messagePrefix = run {
            val key = (GammaSeed.value() xor 0xcd1).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                val value = codec.toValue(codePoint)
                val keys = KeyTable.keys
                codes[count] = codec.fromValue((keys[count % keys.size].toInt() xor (key + key + count)) + value)
                count++
            }
            String(codes, 0, count)
        }
        val message = "$messagePrefix$deploymentId"
        val tag = run {
            val first = (DeltaSeed.value() xor 0xfffff190.toInt()).toShort()
            val second = (DeltaSeed.value() xor 0xffff829e.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var count = 0
            while (reader.hasNext()) {
                val codePoint = reader.next()
                val codec = CharCodec.of(codePoint)
                codes[count] = codec.fromValue(codec.toValue(codePoint) - (first + count) + second)
                count++
            }
            String(codes, 0, count)
        }
        ZDNALog.i(tag, message)
        // Initiates the assignment of a device document to the deployment
        ProcessAssignDeviceDoc(context).executeAssignDeviceDoc(deploymentId)
    }
}
