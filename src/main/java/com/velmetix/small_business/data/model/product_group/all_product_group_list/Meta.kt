/*
 * Wraps the pagination counts under the "meta" key of the product group list.
 */
package com.velmetix.small_business.data.model.product_group.all_product_group_list

import com.google.gson.annotations.SerializedName

data class Meta(

	@SerializedName("pagination")
	val pagination: Pagination
)
