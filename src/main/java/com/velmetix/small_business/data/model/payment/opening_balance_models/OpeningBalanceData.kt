/*
 * One resource record in the list: its string id, its type tag and the nested balance attributes.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models

import com.google.gson.annotations.SerializedName

data class OpeningBalanceData(
    @SerializedName("attributes")
    val attributes: Attributes,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
)
