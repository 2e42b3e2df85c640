/*
 * Request body that nests one expenses transaction under the key "expenses_transaction".
 */
package com.velmetix.small_business.data.model.expenses.add

import com.google.gson.annotations.SerializedName

data class AddExpensesRequestBody(
    @SerializedName("expenses_transaction")
    val expensesTransaction: ExpensesTransaction
)
