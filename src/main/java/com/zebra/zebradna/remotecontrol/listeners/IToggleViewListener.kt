/*
 * Asks an implementer to switch the shown view to a given view type T.
 */
package com.zebra.zebradna.remotecontrol.listeners

interface IToggleViewListener<T> {

    fun toggleDisplayView(viewType: T)
}
