/*
 * Pagination links for the balance list; next and prev are typed Any, so Gson stores whatever JSON
 * value arrives there.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("first")
    val first: String,
    @SerializedName("last")
    val last: String,
    @SerializedName("next")
    val next: Any,
    @SerializedName("prev")
    val prev: Any,
    @SerializedName("self")
    val self: String
)
