package com.velmetix.small_business.data.model.product_group.product_details

import com.google.gson.annotations.SerializedName

/**
 * A product's name, description and image URL (null when it has none).
 */
data class ProductItemDetails(
	@SerializedName("id")
	val id: Int,
	@SerializedName("name")
	val name: String,
	@SerializedName("description")
	val description: String,
	@SerializedName("image")
	val image: String?
)
