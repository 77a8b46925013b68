/*
 * Receives display added, removed and changed callbacks, each given an identifier of type V.
 */
package com.zebra.zebradna.remotecontrol.listeners

interface IDisplayManagerEvent<V> {

    fun onDisplayAdded(displayId: V)

    fun onDisplayRemoved(displayId: V)

    fun onDisplayChanged(displayId: V)
}
