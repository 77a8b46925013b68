/*
 * Pairs an integer event code with the display id it concerns.
 */
package com.zebra.zebradna.remotecontrol.model

data class DisplayManagerEvent(
    val event: Int,
    val displayId: Int,
)
