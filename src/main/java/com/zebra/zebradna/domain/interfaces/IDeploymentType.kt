package com.zebra.zebradna.domain.interfaces

/**
 * Interface representing a deployment type for executing deployment steps.
 *
 * It defines the core execution method for specific deployment steps.
 *
 * @param T The type of the data required to execute a deployment step.
 */
interface IDeploymentType<T> {

    /**
     * Executes a specific deployment step using the provided configuration data.
     *
     * @param data The configuration data required for executing the step.
     */
    fun executeDeploymentStep(data:T)


}
