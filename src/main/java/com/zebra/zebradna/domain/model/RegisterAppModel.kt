/*
 * Pairs an app package name with its registration time, both nullable.
 */
package com.zebra.zebradna.domain.model

data class RegisterAppModel(
    val packageName: String?,
    val registeredAt: String?
)
