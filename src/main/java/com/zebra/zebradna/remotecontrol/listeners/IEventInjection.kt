/*
 * Injects input events, optionally into a chosen display id, and gets or sets an integer
 * secondary-screen flag; both injection calls may throw RemoteException.
 */
package com.zebra.zebradna.remotecontrol.listeners

import android.os.RemoteException
import android.view.InputEvent

interface IEventInjection {

    fun getSecondaryScreenFlag(): Int

    fun setSecondaryScreenFlag(flag: Int): Boolean

    @Throws(RemoteException::class)
    fun injectInputEvent(event: InputEvent?, mode: Int): Boolean

    @Throws(RemoteException::class)
    fun injectInputEventToDisplay(inputEvent: InputEvent?, mode: Int, displayId: Int): Boolean
}
