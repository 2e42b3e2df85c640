/*
 * Describes one category by its numeric id, name and icon, plus a nullable list of its items.
 */
package com.velmetix.small_business.data.model.category.listing

import com.google.gson.annotations.SerializedName

data class CategoryDetailsResponse(

    @SerializedName("icon")
    val icon: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("items")
    val items: List<CategoryItem>? = null,

    @SerializedName("name")
    val name: String
)
