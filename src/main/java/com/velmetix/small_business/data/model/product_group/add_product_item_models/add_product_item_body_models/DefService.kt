/*
 * Carries the new product's name, description and optional photo, and Gson writes each one under
 * its annotated JSON key.
 */
package com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_item_body_models

import com.google.gson.annotations.SerializedName

data class DefService(

    @SerializedName("description")
    val description: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("photo")
    val photo: String?
)
