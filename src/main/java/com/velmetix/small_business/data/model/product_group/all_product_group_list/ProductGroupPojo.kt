package com.velmetix.small_business.data.model.product_group.all_product_group_list

import com.google.gson.annotations.SerializedName

/**
 * One product group of the list; id is a String, as it travels as a String extra.
 */
data class ProductGroupPojo(
	@SerializedName("id")
	val id: String,
	@SerializedName("name")
	val name: String,
	@SerializedName("description")
	val description: String?,
	@SerializedName("image_url")
	val imageUrl: String?
)
