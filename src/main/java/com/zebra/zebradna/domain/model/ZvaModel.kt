package com.zebra.zebradna.domain.model

import com.zebra.zebradna.app.features.ZVA.IZVAResponse

/**
 * Pairs a config with the response it got; both are required and neither is ever null.
 */
data class ZvaModel(
    val configModel: ZvaConfigModel,
    val zvaResponse: IZVAResponse
)
