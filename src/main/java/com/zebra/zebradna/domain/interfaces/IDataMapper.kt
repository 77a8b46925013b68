package com.zebra.zebradna.domain.interfaces

/**
 * A generic interface for transforming data from one type to another.
 *
 * Implementing classes should define the logic to convert an object of type [V]
 * into an object of type [T].
 */
interface IDataMapper<V, T> {
    /**
     * Transforms an object of type [V] into an object of type [T].
     *
     * @param data the input object to be transformed.
     * @return the transformed object of type [T].
     */
    fun transform(data: V): T
}
