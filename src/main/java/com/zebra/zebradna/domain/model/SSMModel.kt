/*
 * Describes one named data item sent from an origin app package to a target app package, with Gson
 * mapping snake_case JSON keys onto each field.
 */
package com.zebra.zebradna.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Only dataValue is nullable; dataType, the encrypted key and both flags have defaults for
 * constructor calls that omit them.
 */
data class SSMModel(
    @SerializedName("orig_app_package")
    val origAppPackage: String,
    @SerializedName("target_app_package")
    val targetAppPackage: String,
    @SerializedName("data_type")
    val dataType: String = "",
    @SerializedName("data_name")
    val dataName: String,
    @SerializedName("data_value")
    val dataValue: String?,
    @SerializedName("data_input_form")
    val dataInputForm: String,
    @SerializedName("data_output_form")
    val dataOutputForm: String,
    @SerializedName("data_input_encrypted_key")
    val dataInputEncryptedKey: String = "",
    @SerializedName("data_persist_required")
    val dataPersistRequired: Boolean = false,
    @SerializedName("multi_instance_required")
    val multiInstanceRequired: Boolean = false
)
