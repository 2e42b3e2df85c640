/*
 * Top-level response that Gson builds from the JSON: the record list plus its pagination links and
 * counters.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models

import com.google.gson.annotations.SerializedName

data class OpeningBalanceModel(
    @SerializedName("data")
    val data: List<OpeningBalanceData>,
    @SerializedName("links")
    val links: Links,
    @SerializedName("meta")
    val meta: Meta
)
