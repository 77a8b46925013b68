/*
 * Generic two-way callback in which success data and failure value share the same type T.
 */
package com.zebra.zebradna.app.features.communication.listeners

interface CompleteListener<T> {

    fun onSuccessListener(data: T)

    fun onFailureListener(err: T)
}
