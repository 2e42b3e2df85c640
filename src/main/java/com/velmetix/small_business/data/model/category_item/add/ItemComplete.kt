/*
 * Item payload that includes a logo, which Gson writes under each annotated snake_case key, such
 * as categoryId as "category_id".
 */
package com.velmetix.small_business.data.model.category_item.add

import com.google.gson.annotations.SerializedName

data class ItemComplete(
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("code")
    val code: String,
    @SerializedName("logo")
    val logo: String,
    @SerializedName("logo_file_name")
    val logoFileName: String,
    @SerializedName("name")
    val name: String
): Item()
