/*
 * Category data with code, icon, id and name, which Gson maps from JSON keys of the same names.
 */
package com.velmetix.small_business.data.model.category_item.details

import com.google.gson.annotations.SerializedName

data class ItemCategory(
    @SerializedName("code")
    val code: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
