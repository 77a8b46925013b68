package com.zebra.zebradna.domain.features.deployment

import com.zebra.zebradna.domain.interfaces.IDeploymentStepListener
import com.zebra.zebradna.domain.model.Config

interface IDeploymentCoreProcessor {

    //region PreStep
    /**
     * @param preStepCallback determines which step callback method should be executed
     **/
    fun executePreStep(
        step: Config,
        preStepCallback: IDeploymentStepListener<*, *>?
    )
    fun hasPreStepInConfiguration(step: Config): Boolean
    //endregion

    //region PreCondition
    /**
     * @param  preConditionCallback determines which step callback method should be executed
     **/
    fun executePreCondition(
        step: Config,
        preConditionCallback: IDeploymentStepListener<*, *>?
    )
    fun hasPreConditionInConfiguration(step: Config): Boolean
    //endregion

    //region XMLStep
    /**
     * @param  stepCallback determines which step callback method should be executed
     **/
    fun executeXMLStep(
        step: Config,
        stepCallback: IDeploymentStepListener<*, *>?
    )
    //endregion

    //region ZDMStep
    /**
     * @param  stepCallback determines which step callback method should be executed
     **/
    fun executeZDMStep(
        step: Config,
        stepCallback: IDeploymentStepListener<*, *>?
    )
    //endregion
}
