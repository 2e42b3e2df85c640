package com.velmetix.small_business.data.model.expenses.listing.filtered

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.expenses.details.Product
import com.velmetix.small_business.data.model.expenses.listing.Employee
import com.velmetix.small_business.data.model.expenses.listing.ExpensesCategory

/**
 * One expense of a day group, with the fields of the expense listing.
 */
data class Grouping(
    @SerializedName("id")
    val id: Int,
    @SerializedName("category")
    val category: ExpensesCategory,
    @SerializedName("date")
    val date: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("employee")
    val employee: Employee,
    @SerializedName("name")
    val name: String,
    @SerializedName("product")
    val product: Product,
    @SerializedName("value")
    val value: String,
    @SerializedName("quantity")
    val quantity: Int
)
