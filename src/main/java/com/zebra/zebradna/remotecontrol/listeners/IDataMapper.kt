package com.zebra.zebradna.remotecontrol.listeners

import org.json.JSONException

/**
 * Functional interface that defines a contract for transforming data of one type to another.
 *
 * @property V The input type for the data transformation.
 * @property T The output type after transformation.
 */
interface IDataMapper<V, T> {

    /**
     * Transforms the provided data from type V to type T.
     *
     * @param data The input data of type V to be transformed.
     * @return The transformed data of type T.
     */
    @Throws(JSONException::class)
    fun transformData(data: V): T
}
