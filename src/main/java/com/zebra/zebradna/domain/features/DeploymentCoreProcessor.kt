package com.zebra.zebradna.domain.features

import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.app.mx.IMxCallback
import com.zebra.zebradna.app.mx.MxHandler
import com.zebra.zebradna.app.zdm.IZDMCallback
import com.zebra.zebradna.app.zdm.ZDMServiceManager
import com.zebra.zebradna.data.mapper.FeedbackResponseMapper
import com.zebra.zebradna.domain.features.deployment.IDeploymentCoreProcessor
import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.domain.model.StepResponseModel
import org.json.JSONArray

/**
 * Runs the parts of a deployment step: its pre-condition and pre-step through the device manager,
 * the step's own request through the device manager, or its XML through MX.
 */
class DeploymentCoreProcessor : IDeploymentCoreProcessor {

    override fun hasPreStepInConfiguration(step: Config) = step.preStep != null

    override fun hasPreConditionInConfiguration(step: Config) = step.preCondition != null

    /** The pre-step's parameters go to the device manager; its answer goes on to [preStepCallback]. */
    override fun executePreStep(step: Config, preStepCallback: IDeploymentStepListener<*, *>?) {
        // Callers must check hasPreStepInConfiguration first, because a missing pre-step throws
        // here.
        request(step.preStep!!.params.toString(), step) { response -> listener(preStepCallback)?.onComplete(step, response) }
    }

    /** The condition is met when the device manager answers the condition's input with the expected result. */
    override fun executePreCondition(step: Config, preConditionCallback: IDeploymentStepListener<*, *>?) {
        // Callers must check hasPreConditionInConfiguration first, because a missing condition
        // throws here.
        val condition = step.preCondition!!
        // Only the feedback's message is compared, exactly, with the expected result; its status
        // is ignored.
        request(condition.actionInput, step) { response ->
            listener(preConditionCallback)?.onComplete(response.message == condition.expectedResult, step)
        }
    }

    /** The handler binds MX as it is made, and hands itself on once MX is bound. */
    override fun executeXMLStep(step: Config, stepCallback: IDeploymentStepListener<*, *>?) {
        MxHandler.getInstance(AppConfigurationUtilityService.applicationContext(), object : IMxCallback {
            override fun onMXReady(mxHandler: MxHandler) {
                val answer = mxHandler.processXML(step.actionInput)
                // MX gives back only a message, so the status stays empty and a null answer
                // becomes an empty message.
                listener(stepCallback)?.onComplete(step, StepResponseModel(answer ?: "", ""))
            }
        })
    }

    override fun executeZDMStep(step: Config, stepCallback: IDeploymentStepListener<*, *>?) {
        request(step.actionInput, step) { response -> listener(stepCallback)?.onComplete(step, response) }
    }

    private fun request(request: String, step: Config, onAnswer: (StepResponseModel) -> Unit) {
        ZDMServiceManager(request, step, object : IZDMCallback {
            // A null response is read as an empty array. A response that isn't JSON makes
            // JSONArray throw JSONException inside this callback.
            override fun onResult(response: String?, configData: Config?) =
                onAnswer(FeedbackResponseMapper().transform(JSONArray(response ?: "[]")))
        })
    }

    /**
     * The cast is unchecked, so each listener must accept the argument types its onComplete call
     * passes.
     */
    @Suppress("UNCHECKED_CAST")
    private fun listener(listener: IDeploymentStepListener<*, *>?) = listener as IDeploymentStepListener<Any, Any>?
}
