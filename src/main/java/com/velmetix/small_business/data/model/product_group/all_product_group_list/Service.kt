package com.velmetix.small_business.data.model.product_group.all_product_group_list

import com.google.gson.annotations.SerializedName

/**
 * One product (service) of a product group's details.
 */
data class Service(
	@SerializedName("id")
	val id: Int,
	@SerializedName("name")
	val name: String,
	@SerializedName("description")
	val description: String?,
	@SerializedName("image")
	val image: String?
)
