/*
 * Listener usable as a Kotlin lambda that receives each orientation change as an Int.
 */
package com.zebra.zebradna.remotecontrol.listeners

fun interface IOrientationChangeListener {

    fun onOrientationChanged(orientation: Int)
}
