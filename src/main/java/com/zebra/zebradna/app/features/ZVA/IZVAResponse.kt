package com.zebra.zebradna.app.features.ZVA

/**
 * Told of the value-add service's answer to a request.
 */
interface IZVAResponse {
    /**
     * The answer may be null, so implementations check it before use.
     */
    fun onResult(response: String?)
}
