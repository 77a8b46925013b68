package com.zebra.zebradna.domain.interfaces

/**
 * Represents a listener that can receive and handle events.
 *
 * Implementing classes should provide an implementation of [onEventReceived]
 * to define how the event data is processed.
 */
interface IEventListener<T> {
    /**
     * Called when an event is received.
     *
     * @param data the data carried by the event.
     */
    fun onEventReceived(data: T)
}
