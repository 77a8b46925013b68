package com.zebra.zebradna.domain.features.deployment

abstract class BaseConfigPresenter {
    /**
     * Abstract method to execute the configuration for a given deployment.
     *
     * @param deploymentId The ID of the deployment to be configured.
     */
    abstract fun executeConfig(deploymentId: String)
}
