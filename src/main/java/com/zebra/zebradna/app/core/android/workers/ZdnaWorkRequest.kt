/*
 * Collects a worker class, a time span, an optional exponential backoff and tags, then turns them
 * into a WorkManager request in buildWorkRequest. The same span is the repeat interval of a
 * periodic request and the start delay of a one-time one.
 */
package com.zebra.zebradna.app.core.android.workers

import androidx.work.BackoffPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest
import java.util.concurrent.TimeUnit

/**
 * Builds a one-time or periodic WorkManager request for a worker.
 */
class ZdnaWorkRequest private constructor() {

    class Builder(
        private val periodic: Boolean,
        private val intervalMillis: Long,
        private val worker: Class<out ListenableWorker>
    ) {
        private val tags = mutableListOf<String>()
        /**
         * Stays null unless setBackOffPolicyExponential is called, in which case WorkManager's
         * default backoff applies.
         */
        private var backOffDelayMillis: Long? = null

        fun setBackOffPolicyExponential(delayMillis: Long) = apply { backOffDelayMillis = delayMillis }

        fun addTag(tag: String) = apply { tags += tag }

        fun buildWorkRequest(): WorkRequest {
            val builder: WorkRequest.Builder<*, *> = if (periodic) {
                PeriodicWorkRequest.Builder(worker, intervalMillis, TimeUnit.MILLISECONDS)
            } else {
                // For example, a one-time builder with intervalMillis 60000 runs its worker no
                // sooner than one minute after it is enqueued.
                OneTimeWorkRequest.Builder(worker).setInitialDelay(intervalMillis, TimeUnit.MILLISECONDS)
            }
            backOffDelayMillis?.let { builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, it, TimeUnit.MILLISECONDS) }
            tags.forEach { builder.addTag(it) }
            return builder.build()
        }
    }
}
