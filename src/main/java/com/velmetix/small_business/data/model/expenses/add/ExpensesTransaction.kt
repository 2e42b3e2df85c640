/*
 * Sealed parent that types the transaction payload held by the expenses request body.
 */
package com.velmetix.small_business.data.model.expenses.add

sealed class ExpensesTransaction
