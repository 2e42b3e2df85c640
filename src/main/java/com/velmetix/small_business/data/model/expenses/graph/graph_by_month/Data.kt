/*
 * Gson maps one monthly graph point: a month label and its total.
 */
package com.velmetix.small_business.data.model.expenses.graph.graph_by_month

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("month")
    val month: String,
    @SerializedName("total")
    val total: Double
)
