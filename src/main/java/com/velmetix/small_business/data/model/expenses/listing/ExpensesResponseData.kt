/*
 * Gson maps one listed expense: a string id and type wrapping its attributes block.
 */
package com.velmetix.small_business.data.model.expenses.listing

import com.google.gson.annotations.SerializedName

data class ExpensesResponseData(
    @SerializedName("attributes")
    val attributes: ExpensesDataAttributes,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
)
