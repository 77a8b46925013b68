/*
 * Holds one action's settings as a Room table row keyed by transactionId; the two pre-fields below
 * are filled only from JSON by Gson, since Room skips them.
 */
package com.zebra.zebradna.domain.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class Config(
    val abortOnFailure: Boolean,
    val actionUpdateCallback: Boolean = false,
    var actionInput: String,
    val actionName: String,
    val actionType: String,
    val actionSubType: String,
    @PrimaryKey val transactionId: String,
    val status: String? = "",
    val timestamp: Long = System.currentTimeMillis(),
) {
    /**
     * Not stored by Room, so it reads back as null from the database; the private setter leaves
     * only this class or reflection, such as Gson, able to set it.
     */
    @Ignore
    @SerializedName("preCondition")
    var preCondition: PreCondition? = null
        private set

    @Ignore
    @SerializedName("preStep")
    var preStep: PreStep? = null
        private set
}
