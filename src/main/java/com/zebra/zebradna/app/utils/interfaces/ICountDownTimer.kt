/*
 * Generic countdown timer contract whose count, interval and listener types are chosen by each
 * implementer.
 */
package com.zebra.zebradna.app.utils.interfaces

interface ICountDownTimer <T, I, C>{
    fun start(countTime: T, interval: I, timerListener: C)

    fun cancel()
}
