/*
 * Gson maps the attribute block of one expense entry, linking its category, employee, product and
 * optional images.
 */
package com.velmetix.small_business.data.model.expenses.listing

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.expenses.details.Images
import com.velmetix.small_business.data.model.expenses.details.Product

/**
 * Only description, images and invoceNumber are nullable. The invoice number is read from the
 * hyphenated key "invoce-number". The amount in value arrives as a String while quantity is an
 * Int, so value must be parsed before any arithmetic.
 */
data class ExpensesDataAttributes(
    @SerializedName("category")
    val category: ExpensesCategory,
    @SerializedName("date")
    val date: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("images")
    val images: Images?,
    @SerializedName("employee")
    val employee: Employee,
    @SerializedName("invoce-number")
    val invoceNumber: Int?,
    @SerializedName("name")
    val name: String,
    @SerializedName("product")
    val product: Product,
    @SerializedName("value")
    val value: String,
    @SerializedName("quantity")
    val quantity: Int
)
