/*
 * Request body that nests one category item under the JSON key "item".
 */
package com.velmetix.small_business.data.model.category_item.add

import com.google.gson.annotations.SerializedName

data class AddCategoryItemRequestBody(
    @SerializedName("item")
    val item: Item
)
