package com.zebra.zebradna.data.mapper

/**
 * Turns a JSON text into an object of type [T].
 */
interface DataMapper<T> {
    /**
     * The type is passed in because the erased T can't be read at runtime.
     */
    fun transform(data: String, type: Class<T>): T
}
