/*
 * Wraps the product group details under the top-level JSON key data.
 */
package com.velmetix.small_business.data.model.product_group.product_group_details

import com.google.gson.annotations.SerializedName

data class ProductGroupDetailsModel(
    @SerializedName("data")
    val `data`: Data
)
