/*
 * One month's income: a month label and its numeric total.
 */
package com.velmetix.small_business.data.model.income.graph.graph_by_month

data class IncomePerMonth(
    val month: String,
    val total: Double
)
