package com.zebra.zebradna.app.mx

/**
 * Told when the MX framework service is bound and [MxHandler] can take XML.
 */
interface IMxCallback {
    /**
     * The handler comes only here because it can take XML only after the service is bound.
     */
    fun onMXReady(mxHandler: MxHandler)
}
