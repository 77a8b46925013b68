/*
 * Wraps the platform countdown so that at most one countdown runs per instance. Starting again
 * cancels the earlier countdown before the new one begins.
 */
package com.zebra.zebradna.app.utils

import com.zebra.zebradna.app.utils.interfaces.ICountDownTimer
import com.zebra.zebradna.app.utils.interfaces.ICountDownTimerListener

/**
 * Countdown on the main looper that reports each tick and the end to its listener.
 */
class CountDownTimer : ICountDownTimer<Long, Long, ICountDownTimerListener> {

    private var timer: android.os.CountDownTimer? = null

    override fun start(countTime: Long, interval: Long, timerListener: ICountDownTimerListener) {
        // Without this cancel, an earlier countdown would keep calling its own listener.
        cancel()
        timer = object : android.os.CountDownTimer(countTime, interval) {
            override fun onTick(millisUntilFinished: Long) = timerListener.onTick(millisUntilFinished)

            override fun onFinish() = timerListener.onFinish()
        }.start()
    }

    override fun cancel() {
        timer?.cancel()
        // Cleared so that a later cancel finds nothing left to stop.
        timer = null
    }
}
