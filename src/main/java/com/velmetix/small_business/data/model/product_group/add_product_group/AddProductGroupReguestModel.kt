/*
 * Request body for adding a product group; it nests the group's fields under the
 * "def_services_group" key.
 */
package com.velmetix.small_business.data.model.product_group.add_product_group

import com.google.gson.annotations.SerializedName

data class AddProductGroupReguestModel(
    @SerializedName("def_services_group")
    val defServicesGroup: DefServicesGroup
)
