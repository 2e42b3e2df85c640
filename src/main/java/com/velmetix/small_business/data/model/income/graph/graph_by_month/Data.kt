/*
 * Holds one year's income totals as a list of monthly entries.
 */
package com.velmetix.small_business.data.model.income.graph.graph_by_month

data class Data(
    val income_per_month: List<IncomePerMonth>,
    val year: Int
)
