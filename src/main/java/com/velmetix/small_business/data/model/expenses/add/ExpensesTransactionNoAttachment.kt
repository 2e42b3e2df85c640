/*
 * Gson request body for adding an expense transaction with no attachment, and a subtype of
 * ExpensesTransaction; each property is written under the JSON key named in its @SerializedName.
 */
package com.velmetix.small_business.data.model.expenses.add

import com.google.gson.annotations.SerializedName

/**
 * Amounts and quantity are sent as strings, and the ids are ints except employee_id, which is a
 * string.
 */
data class ExpensesTransactionNoAttachment(
    @SerializedName("date") val date: String,
    @SerializedName("description") val description: String?,
    @SerializedName("expenses_category_id") val expensesCategoryId: Int,
    @SerializedName("invoce_no") val invoceNo: Int?,
    @SerializedName("product_id") val productId: Int,
    @SerializedName("item_id") val expensesCategoryItemId: Int,
    @SerializedName("unit_price") val unitPrice: String,
    @SerializedName("quantity") val quantity: String,
    @SerializedName("employee_id") val employeeId:String): ExpensesTransaction()
