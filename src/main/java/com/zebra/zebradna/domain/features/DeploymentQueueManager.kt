/*
 * Two first-in-first-out lists are shared across the whole process: one for OEM-config steps and
 * one for enrolment steps. Every read and change is synchronized on this object, so callers on
 * different threads see a single order.
 */
package com.zebra.zebradna.domain.features

import com.zebra.zebradna.domain.model.Config

/**
 * The OEM-config and enrolment steps that wait for their feedback, first come first served.
 */
object DeploymentQueueManager {

    private val oemConfigs = mutableListOf<Config>()
    private val enrollmentConfigs = mutableListOf<Config>()

    val firstOEMConfigFromTheList: Config?
        @Synchronized get() = oemConfigs.firstOrNull()

    val oemConfigListSize: Int
        @Synchronized get() = oemConfigs.size

    @Synchronized
    fun addOEMConfigIntoList(config: Config) {
        oemConfigs.add(config)
    }

    @Synchronized
    fun removeFirstOEMConfigFromList() {
        // Removing from an empty list does nothing, so an extra call is harmless.
        oemConfigs.removeFirstOrNull()
    }

    @Synchronized
    fun addEnrollmentConfigIntoList(config: Config) {
        enrollmentConfigs.add(config)
    }

    @Synchronized
    fun removeEnrollmentConfigFromList() {
        enrollmentConfigs.removeFirstOrNull()
    }

    /** Drops every queued step of the given transaction. */
    @Synchronized
    fun removeDeploymentIdFromList(transactionId: String) {
        // Compares whole transaction ids, so only queued steps carrying exactly this id are
        // dropped, from both lists.
        oemConfigs.removeAll { it.transactionId == transactionId }
        enrollmentConfigs.removeAll { it.transactionId == transactionId }
    }
}
