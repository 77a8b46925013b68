package com.zebra.zebradna.app.features.communication.listeners;

/**
 * Told of the outcome of a server document operation. Each method does nothing unless overridden.
 */
public interface FirebaseListener<T> {

    default void onSuccessListener(T data) {
    }

    /**
     * Failures arrive as the same type T as success data, so T must be able to hold both.
     */
    default void onFailureListener(T err) {
    }

    default void onComplete(T data) {
    }
}
