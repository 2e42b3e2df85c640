/*
 * Holds a product's name and icon; name has no annotation, so it relies on Gson's mapping by field
 * name.
 */
package com.velmetix.small_business.data.model.product

import com.google.gson.annotations.SerializedName

data class ProductDataAttributes(
    val name: String,
    @SerializedName("icon")
    val icon: String
)
