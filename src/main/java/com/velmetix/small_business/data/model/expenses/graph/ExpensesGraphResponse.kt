/*
 * Wraps the graph point list found under the JSON key "data".
 */
package com.velmetix.small_business.data.model.expenses.graph

import com.google.gson.annotations.SerializedName

data class ExpensesGraphResponse(
    @SerializedName("data")
    val data: List<ExpensesGraphData>
)
