package com.zebra.zebradna.remotecontrol

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.zebra.zebradna.app.features.communication.FirebaseDataManager
import com.zebra.zebradna.app.features.communication.listeners.FirestoreUpdateListener
import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.domain.Utils
import com.zebra.zebradna.domain.interfaces.IDeploymentConfiguration
import com.zebra.zebradna.domain.interfaces.IEventListener
import com.zebra.zebradna.domain.model.Config
import com.zebra.zebradna.remotecontrol.model.RcDeployment
import com.zebra.zebradna.remotecontrol.model.RemoteData

/**
 * Runs a remote-control step: opens the remote session its input names and, when the session ends,
 * reports the step's status and goes on with the deployment.
 */
class RemoteDeploymentHandler(
    private val context: Context,
    private val deployCallback: IDeploymentConfiguration
) : IEventListener<RcDeployment> {

    /**
     * A step without configData is dropped: no status is written and the deployment does not move
     * on.
     */
    override fun onEventReceived(data: RcDeployment) {
        val config = data.configData ?: return
        val remoteData = Gson().fromJson(config.actionInput, RemoteData::class.java)
        // The pair is stored before the session starts so that onSessionEnded, called from the
        // room's callbacks, can find this handler and step. A second event replaces the first
        // pair, so the first step is never reported.
        current = this to config
        // the screen is shared once its capture is granted (changeRoomVideoTrack)
        RemoteSessionManager(context, Activity.RESULT_CANCELED, null, remoteData.roomName, remoteData.clientToken)
            .initiateRemoteSession()
    }

    /**
     * Writes the step's status and message. Whether that write succeeds or fails, the deployment
     * then moves on unless this step failed with abortOnFailure set.
     */
    internal fun report(config: Config, error: String?) {
        val transactionId = config.transactionId
        val goOn = object : FirestoreUpdateListener {
            override fun onSuccessListener() = next()

            override fun onFailureListener(errorMsg: String?) = next()

            private fun next() {
                // For example, error "timeout" with abortOnFailure true stops here. With
                // abortOnFailure false, the next step still runs.
                if (error == null || !config.abortOnFailure) {
                    deployCallback.onStepCompleted(Utils.getNextStepIndex(transactionId))
                }
            }
        }
        // A completed step gets an empty message. A failed one gets the session's error text.
        FirebaseDataManager.getInstance(context).updateStepDeploymentStatusAndMessage(
            Utils.getDeploymentId(transactionId),
            Utils.getCurrentStepIndex(transactionId).toString(),
            if (error == null) Constants.STEP_STATUS_COMPLETED else Constants.STEP_STATUS_FAILED,
            error ?: "",
            config.abortOnFailure,
            true,
            goOn
        )
    }

    companion object {
        private const val TAG = "RemoteDeploymentHandler"

        /**
         * Holds only one session at a time. It is null between sessions.
         */
        private var current: Pair<RemoteDeploymentHandler, Config>? = null

        /** The room of the running session was left, with the error that ended it if any. */
        @JvmStatic
        fun onSessionEnded(error: String?) {
            val (handler, config) = current ?: return
            // This is cleared before reporting, so a second end callback for the same session,
            // such as a connect failure followed by a disconnect, reports the step only once.
            current = null
            ZDNALog.i(TAG, "remote session of ${config.transactionId} ended ${error ?: ""}")
            handler.report(config, error)
        }
    }
}
