/*
 * Top-level wrapper; the monthly totals sit under data.income_per_month.
 */
package com.velmetix.small_business.data.model.income.graph.graph_by_month

data class IncomeMonthlyResponseModel(
    val data: Data
)
