/*
 * Expense transaction payload with every detail, which Gson serializes under the annotated
 * snake_case keys.
 */
package com.velmetix.small_business.data.model.expenses.add

import com.google.gson.annotations.SerializedName

/**
 * Two property names differ from their keys: expensesCategoryItemId is written as "item_id" and
 * attachment as "photo". Quantity and unitPrice are sent as strings, and the nullable fields carry
 * optional details.
 */
data class ExpensesTransactionComplete(
    @SerializedName("date")
    val date: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("expenses_category_id")
    val expensesCategoryId: Int,
    @SerializedName("invoce_no")
    val invoceNo: Int?,
    @SerializedName("product_id")
    val productId: Int,
    @SerializedName("item_id")
    val expensesCategoryItemId: Int,
    @SerializedName("photo_file_name")
    val photoFileName: String?,
    @SerializedName("photo")
    val attachment: String?,
    @SerializedName("quantity")
    val quantity: String,
    @SerializedName("unit_price")
    val unitPrice: String,
    @SerializedName("employee_id")
    val employeeId: String
) : ExpensesTransaction()
