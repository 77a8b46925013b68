package com.zebra.zebradna.domain.interfaces

/**
 * Interface for handling the completion of deployment steps in the configuration process.
 *
 * It provides a callback method to notify when a specific deployment step is completed.
 */
interface IDeploymentConfiguration {

    /**
     * Called when a deployment step is completed.
     *
     * @param stepIndex The step index that has been completed.
     */
    fun onStepCompleted(stepIndex:Int)
}
