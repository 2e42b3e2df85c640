package com.velmetix.small_business.data.model.expenses.listing

import com.google.gson.annotations.SerializedName

/**
 * The data list is mutable, so callers can add or remove rows in place.
 */
data class ExpensesResponse(
    @SerializedName("data")
    val data: MutableList<ExpensesResponseData>,
    @SerializedName("links")
    val links: Links,
    @SerializedName("meta")
    val meta: Meta
)
