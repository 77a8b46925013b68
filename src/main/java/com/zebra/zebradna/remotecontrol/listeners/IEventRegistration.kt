/*
 * Pairs register and unregister calls that take the same kind of value, V.
 */
package com.zebra.zebradna.remotecontrol.listeners

interface IEventRegistration<V> {

    fun register(data: V)

    fun unregister(data: V)
}
