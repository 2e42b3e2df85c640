/*
 * Gson model of one expense's details, nesting the category, image, product and employee objects.
 */
package com.velmetix.small_business.data.model.expenses.details

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.expenses.listing.ExpensesCategory

/**
 * Only invoce_number and images are nullable, yet Gson does not check Kotlin nullability, so a
 * missing key leaves any property null at runtime.
 */
data class ExpensesDetailsResponse(
    val category: ExpensesCategory,
    val date: String,
    val description: String,
    @SerializedName("invoce_number") val invoceNumber: Int?,
    @SerializedName("images") val images: Images?,
    val name: String,
    val product: Product,
    val value: String,
    val quantity: String,
    @SerializedName("unit_price") val unitPrice: String,
    @SerializedName("employee") val employee: Employee
)
