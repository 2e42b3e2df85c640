/*
 * Holds a category's name, icon and nullable item list, which Gson reads from the "items" key.
 */
package com.velmetix.small_business.data.model.category.listing

import com.google.gson.annotations.SerializedName

data class CategoryDataAttributes(
    @SerializedName("items")
    val categoryItems: List<CategoryItem>?,
    val name: String,
    val icon: String
)
