package com.zebra.zebradna.app.features.enrollment

/**
 * Told when a piece of work has finished, with its result.
 */
interface OnCompleteListener<T> {
    /**
     * The result carries every outcome; there is no separate failure callback.
     */
    fun onComplete(result: T)
}
