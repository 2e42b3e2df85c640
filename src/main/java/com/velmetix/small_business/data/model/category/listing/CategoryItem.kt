/*
 * One item inside a category, with an integer id, name, icon and code, each read from the JSON key
 * of the same name.
 */
package com.velmetix.small_business.data.model.category.listing

import com.google.gson.annotations.SerializedName

data class CategoryItem(
    @SerializedName("icon")
    val icon: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("code")
    val code: String
)
