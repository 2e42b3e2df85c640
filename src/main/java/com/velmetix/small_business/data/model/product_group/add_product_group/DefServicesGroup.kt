/*
 * Holds the fields sent when a product group is added; photo is nullable, so a group can be built
 * without one, while description and name are non-null Strings.
 */
package com.velmetix.small_business.data.model.product_group.add_product_group

import com.google.gson.annotations.SerializedName

data class DefServicesGroup(
    @SerializedName("description")
    val description: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("photo")
    val photo: String?
)
