package com.zebra.zebradna.domain.interfaces

/**
 * Represents a component that can switch between different data values.
 *
 * Implementing classes should provide functionality to switch some internal state
 * or behavior based on the provided [data].
 */
interface ComponentSwitch<T> {
    /**
     * Switches the internal state of the component based on the provided data.
     *
     * @param data the data used to determine the state change.
     */
    fun switch(data: T)
}
