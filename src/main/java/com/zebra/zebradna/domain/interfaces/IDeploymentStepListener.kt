package com.zebra.zebradna.domain.interfaces

/**
 * Interface for handling the completion of deployment steps.
 *
 * It provides a callback to handle the completion of deployment steps.
 */
interface IDeploymentStepListener<T,V> {

    /**
     * Callback invoked when a specific step is completed.
     *
     * @param step The completed step.
     * @param data The data accompanying the completed step.
     */
    fun onComplete(step:T,data:V)
}
