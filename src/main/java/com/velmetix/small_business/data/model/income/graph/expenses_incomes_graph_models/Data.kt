/*
 * Groups the per-month income and expense totals under the year they belong to.
 */
package com.velmetix.small_business.data.model.income.graph.expenses_incomes_graph_models

data class Data(
    val income_expenses_per_month: List<IncomeExpensesPerMonth>,
    val year: Int
)
