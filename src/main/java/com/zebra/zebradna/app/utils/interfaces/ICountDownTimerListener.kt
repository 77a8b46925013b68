package com.zebra.zebradna.app.utils.interfaces

/**
 * Receives the ticks and the end of a countdown started through [ICountDownTimer].
 */
interface ICountDownTimerListener {
    /**
     * millisUntilFinished is the time left, counting down toward 0.
     */
    fun onTick(millisUntilFinished: Long)

    fun onFinish()
}
