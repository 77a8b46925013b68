package com.zebra.zebradna.app.features.deployment

import android.content.Context

import com.zebra.zebradna.app.core.android.receivers.FeedbackReceiver

interface IDeploymentCommand {

    /**
     * Registers the feedback receiver for the broadcast
     */
    fun registerForBroadcast(context: Context, receiver: FeedbackReceiver)

    /**
     * Unregisters the feedback receiver
     */
    fun unRegisterForBroadcast(context: Context, receiver: FeedbackReceiver)
}
