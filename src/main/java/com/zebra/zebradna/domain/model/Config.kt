package com.zebra.zebradna.domain.model

import com.google.gson.annotations.SerializedName

data class Config(
    val abortOnFailure: Boolean,
    val actionUpdateCallback: Boolean = false,
    var actionInput: String,
    val actionName: String,
    val actionType: String,
    val actionSubType: String,
    val transactionId: String,
    val status: String? = "",
    val timestamp: Long = System.currentTimeMillis(),
) {
    @SerializedName("preCondition")
    var preCondition: PreCondition? = null
        private set

    @SerializedName("preStep")
    var preStep: PreStep? = null
        private set
}
