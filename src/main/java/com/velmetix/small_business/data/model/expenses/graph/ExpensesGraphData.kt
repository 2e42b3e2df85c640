/*
 * Gson maps one graph point: a date label with its total.
 */
package com.velmetix.small_business.data.model.expenses.graph

import com.google.gson.annotations.SerializedName

data class ExpensesGraphData(
    @SerializedName("date")
    val date: String,
    @SerializedName("total")
    val total: Double
)
