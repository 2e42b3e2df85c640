/*
 * Record of the newly added product, which Gson maps from snake_case keys such as "created_at".
 */
package com.velmetix.small_business.data.model.product_group.add_product_item_models.add_product_response_models

import com.google.gson.annotations.SerializedName

/**
 * image and secondLanguage are typed Any, so Gson stores whatever JSON value arrives and readers
 * must check its runtime type before use.
 */
data class Data(

	@SerializedName("created_at")
	val createdAt: String,

	@SerializedName("def_services_groups_id")
	val defServicesGroupsId: Int,

	@SerializedName("description")
	val description: String,

	@SerializedName("id")
	val id: Int,

	@SerializedName("image")
	val image: Any,

	@SerializedName("name")
	val name: String,

	@SerializedName("second_language")
	val secondLanguage: Any,

	@SerializedName("updated_at")
	val updatedAt: String,

	@SerializedName("url")
	val url: String
)
