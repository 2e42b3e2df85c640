/*
 * Holds one income entry for the request body; all fields are Strings, and only code and
 * describtion may be null.
 */
package com.velmetix.small_business.data.model.income.add

import com.google.gson.annotations.SerializedName

data class Income(
    @SerializedName("code")
    val code: String?,
    @SerializedName("date")
    val date: String,
    @SerializedName("def_service_id")
    val defServiceId: String,
    @SerializedName("describtion")
    val describtion: String?,
    @SerializedName("quantity")
    val quantity: String,
    @SerializedName("value")
    val value: String
)
