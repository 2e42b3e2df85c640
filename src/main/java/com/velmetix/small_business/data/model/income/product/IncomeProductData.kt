/*
 * One income product entry as Gson reads it: its id, type string and nested attributes.
 */
package com.velmetix.small_business.data.model.income.product

import com.google.gson.annotations.SerializedName

data class IncomeProductData(
    @SerializedName("attributes")
    val attributes: IncomeProductAttributes,
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String
)
