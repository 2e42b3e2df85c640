/*
 * Gson maps an expense's category; its JSON key "items" must hold a single CategoryItem object,
 * not an array.
 */
package com.velmetix.small_business.data.model.expenses.listing

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.category.listing.CategoryItem

data class ExpensesCategory(
    @SerializedName("icon")
    val icon: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("items")
    val item: CategoryItem,
    @SerializedName("name")
    val name: String
)
