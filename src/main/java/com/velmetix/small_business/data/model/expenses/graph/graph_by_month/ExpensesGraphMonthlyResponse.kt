/*
 * Wraps the monthly graph points found under the JSON "data" key.
 */
package com.velmetix.small_business.data.model.expenses.graph.graph_by_month

import com.google.gson.annotations.SerializedName

data class ExpensesGraphMonthlyResponse(
    @SerializedName("data")
    val data: List<Data>
)
