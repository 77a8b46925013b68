package com.zebra.zebradna.domain.model

/**
 * A value-add (ZVA) step's input: the service to bind and the request to hand it.
 */
data class ZvaConfigModel(
    val targetPackageName: String,
    val targetClassName: String,
    val data: String
)
