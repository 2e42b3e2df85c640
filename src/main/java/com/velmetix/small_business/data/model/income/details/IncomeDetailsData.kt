/*
 * Wraps one income record: its id and type alongside the Attributes payload, each mapped by Gson
 * key name.
 */
package com.velmetix.small_business.data.model.income.details

import com.google.gson.annotations.SerializedName

data class IncomeDetailsData(
    @SerializedName("attributes")
    val attributes: Attributes,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
)
