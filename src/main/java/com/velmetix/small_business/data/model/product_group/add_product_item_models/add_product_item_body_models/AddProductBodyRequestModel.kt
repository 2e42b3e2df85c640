/*
 * Wraps the product to be created under the "def_service" key of a Gson-serialized request body.
 */
package com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_item_body_models

import com.google.gson.annotations.SerializedName

data class AddProductBodyRequestModel(

    @SerializedName("def_service")
    val defService: DefService,

)
