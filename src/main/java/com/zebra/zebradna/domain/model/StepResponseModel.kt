package com.zebra.zebradna.domain.model

/**
 * The outcome of a deployment step: its status and the message that goes with it.
 */
data class StepResponseModel(
    val message: String,
    val status: String
)
