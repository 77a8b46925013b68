/*
 * Connects to the ZDM service and sends it a single config request. Constructing an instance
 * starts everything: the init block stores the request, the config and the outside callback, and
 * then binds a DeviceManagementService that calls back into this instance. When onZDMReady
 * delivers a Messenger, the stored request and config are submitted through that service. When
 * onResult arrives, it is logged and passed on unchanged to the outside callback.
 */
package com.zebra.zebradna.app.zdm

import android.os.Messenger

import com.zebra.zebradna.app.core.android.services.DeviceManagementService
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.model.Config

import app.core.ConfigKeyProvider
import app.core.CharCodec
import core.CodePointReader
import app.core.IntKeySource
import app.core.JsonKeyDecoder
import app.core.EventTextDecoder
import app.core.SeedKeyE

/**
 * Class that wraps ZDM service event and pass them to callback.
 */
class ZDMServiceManager(configRequest: String, configData: Config?, iZdmServiceCallBack: IZDMCallback):
    IZDMCallback {
    /**
     * Property initializers and init blocks run in the order they are written, so logTag is set
     * before the init block logs with it.
     */
    private val logTag = JsonKeyDecoder.decode("", (IntKeySource.key() xor 0xffffec48.toInt()).toShort())
    private val configRequest: String
    /**
     * Assigned in bindService while init runs, before bindZdmService is called, so sendRequest
     * sees it already set when readiness is reported.
     */
    private lateinit var service: DeviceManagementService
    private val callback: IZDMCallback
    private var config: Config?

    init {
        ZDNALog.d(logTag, run {
            val s = (SeedKeyE.key() xor 0xfffff006.toInt()).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val cp = reader.next()
                val codec = CharCodec.of(cp)
                codes[i] = codec.fromValue(codec.toValue(cp) - (s + i))
                i++
            }
            String(codes, 0, i)
        })
        // These fields must be set before bindService, because the readiness callback reads
        // configRequest and config.
        this.configRequest = configRequest
        this.callback = iZdmServiceCallBack
        this.config = configData
        bindService()
    }

    private fun bindService() {
        service = DeviceManagementService(this)
        service.bindZdmService()
    }
    override fun onZDMReady(msgService: Messenger) {
        ZDNALog.d(
            logTag, EventTextDecoder.decode("", (IntKeySource.key() xor 0xffff8fcb.toInt()).toShort())
        )
        sendRequest(msgService, configRequest, config)
    }

    /**
     * Forwards the configData that the service reports, not the config stored at construction.
     */
    override fun onResult(response: String?, configData: Config?) {
        ZDNALog.i(logTag, run {
            val s = (ConfigKeyProvider.key() xor 0x1772).toShort()
            val codes = IntArray("".length)
            val reader = CodePointReader("")
            var i = 0
            while (reader.hasNext()) {
                val cp = reader.next()
                val codec = CharCodec.of(cp)
                // The subtracted amount is s xored with the position, so it changes from one code
                // point to the next rather than rising steadily.
                codes[i] = codec.fromValue(codec.toValue(cp) - (s.toInt() xor i))
                i++
            }
            String(codes, 0, i)
        })
        callback.onResult(response, configData)
    }

    private fun sendRequest(messenger: Messenger, request: String, configData: Config?) {
        service.submitRequest(messenger, request, configData)
    }

}
