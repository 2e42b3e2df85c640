/*
 * Outer shape of the add-product response, whose single "data" key holds the created record.
 */
package com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_response_models

import com.google.gson.annotations.SerializedName

data class AddProductResponseModel(

	@SerializedName("data")
	val data: Data
)
