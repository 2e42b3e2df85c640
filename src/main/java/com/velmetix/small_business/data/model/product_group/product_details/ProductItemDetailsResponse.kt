package com.velmetix.small_business.data.model.product_group.product_details

import com.google.gson.annotations.SerializedName

/**
 * One product of a group, under "data".
 */
data class ProductItemDetailsResponse(
	@SerializedName("data")
	val data: ProductItemDetails
)
