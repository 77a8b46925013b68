package com.zebra.zebradna.domain.model

/**
 * An intent step's input: what to start or send (1 activity, 2 service, 3 broadcast) and to whom.
 */
data class IntentData(
    val intentType: Int,
    val action: String?,
    val packageName: String?,
    val className: String?,
    val extras: Map<String, String>?
)
