/*
 * Gson fills the name and icon strings of one income product's attributes.
 */
package com.velmetix.small_business.data.model.income.product

import com.google.gson.annotations.SerializedName

data class IncomeProductAttributes(
    @SerializedName("name")
    val name: String,
    @SerializedName("icon")
    val icon: String
)
