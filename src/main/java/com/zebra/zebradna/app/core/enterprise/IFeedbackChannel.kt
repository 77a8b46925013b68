/*
 * Contract for sending one EMM feedback model to a host.
 */
package com.zebra.zebradna.app.core.enterprise

import com.zebra.zebradna.domain.model.EMMFeedbackModel

interface IFeedbackChannel {
    fun sendFeedback(feedback: EMMFeedbackModel)
}
