/*
 * Picks the step at the given index and hands it, with this executor as its callback, to the class
 * for its action type. That class calls onStepCompleted with the next index, which calls start
 * again. The chain ends once the index runs past the last step. It can also end when a step never
 * calls back, because nothing here waits or retries.
 */
package com.zebra.zebradna.domain.features

import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.features.appmanagement.manageconfiguration.AppConfigComponent
import com.zebra.zebradna.domain.features.appmanagement.manageconfiguration.ZVAManageConfigExecuter
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.ConfigurationModel

/**
 * Runs the steps of one deployment, one after another, each by the step class its action type names.
 */
class DeploymentExecutor(private val configurationModel: ConfigurationModel) : BasePresenter() {

    override fun start(stepIndex: Int) {
        val steps = configurationModel.configuration.steps
        // A negative index or one past the end stops the run. With three steps, start(3) logs
        // "after step 2" and returns without running anything.
        if (stepIndex !in steps.indices) {
            ZDNALog.i(TAG, "deployment finished after step ${stepIndex - 1}")
            return
        }
        val step = steps[stepIndex]
        when (step.actionType) {
            Constants.ACTION_INTENT -> IntentConfiguration(step, this).executeDeploymentStep(step)
            Constants.ACTION_ZDM -> ZDMConfiguration(step, this).executeDeploymentStep(step)
            Constants.ACTION_OEM_CONFIG -> OEMConfig(step, this).executeDeploymentStep(step)
            Constants.ACTION_ENROLLMENT -> EnrollmentMgrConfiguration(step, this).executeDeploymentStep(step)
            // Managed-config steps go through AppConfigComponent.switch rather than
            // executeDeploymentStep, and the step is not passed to the constructor.
            Constants.ACTION_MANAGED_CONFIG -> AppConfigComponent(this).switch(step)
            Constants.ACTION_INSTALL_APP -> InstallAppConfiguration(step, this).executeDeploymentStep(step)
            Constants.ACTION_ZVA -> ZVAManageConfigExecuter(step, this).executeDeploymentStep(step)
            Constants.ACTION_REMOTE_CONTROL -> RemoteControlConfiguration(step, this).executeDeploymentStep(step)
            else -> {
                // An unknown action type is logged and skipped, so the steps after it still run
                // and the chain does not stall.
                ZDNALog.e(TAG, "no step runs action type ${step.actionType}")
                onStepCompleted(stepIndex + 1)
            }
        }
    }

    private companion object {
        const val TAG = "DeploymentExecutor"
    }
}
