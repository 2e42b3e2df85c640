/*
 * One month's expense and income totals as doubles; the unannotated snake_case names must match
 * the payload keys.
 */
package com.velmetix.small_business.data.model.income.graph.expenses_incomes_graph_models

data class IncomeExpensesPerMonth(
    val month: String,
    val total_expenses: Double,
    val total_income: Double
)
