/*
 * Root of the income and expense graph payload, holding one Data object under data.
 */
package com.velmetix.small_business.data.model.income.graph.expenses_incomes_graph_models

data class ExpensesIncomesResponseModel(
    val data: Data
)
