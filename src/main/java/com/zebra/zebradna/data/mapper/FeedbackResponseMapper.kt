package com.zebra.zebradna.data.mapper

import com.zebra.zebradna.app.utils.Constants
import com.zebra.zebradna.domain.interfaces.IDataMapper
import com.zebra.zebradna.domain.model.StepResponseModel
import org.json.JSONArray

/**
 * Reads the outcome of a step from the first feedback entry: its status and its message.
 */
class FeedbackResponseMapper : IDataMapper<JSONArray, StepResponseModel> {
    override fun transform(data: JSONArray): StepResponseModel {
        // Only the first entry is read. An empty array or a non-object entry gives an empty
        // message and an empty status.
        val feedback = data.optJSONObject(0)
        return StepResponseModel(
            feedback?.optString(Constants.FEEDBACK_MESSAGE) ?: "",
            feedback?.optString(Constants.FEEDBACK_STATUS) ?: ""
        )
    }
}
