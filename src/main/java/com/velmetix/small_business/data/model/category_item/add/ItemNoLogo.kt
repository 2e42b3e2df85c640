/*
 * Item payload with only category, code and name, leaving out both logo keys entirely.
 */
package com.velmetix.small_business.data.model.category_item.add

import com.google.gson.annotations.SerializedName

data class ItemNoLogo(
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("code")
    val code: String,
    @SerializedName("name")
    val name: String
): Item()
