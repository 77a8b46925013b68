package com.zebra.zebradna.domain.features

import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration

/**
 * Runs a deployment's steps from a given one on; each step calls back [onStepCompleted] with the next.
 */
abstract class BasePresenter : IDeploymentConfiguration {
    abstract fun start(stepIndex: Int)

    /**
     * A step that completes synchronously re-enters start, so each such step deepens the call
     * stack.
     */
    override fun onStepCompleted(stepIndex: Int) = start(stepIndex)
}
