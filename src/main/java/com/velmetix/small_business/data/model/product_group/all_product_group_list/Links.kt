/*
 * Holds the "self" link string returned beside a page of product groups.
 */
package com.velmetix.small_business.data.model.product_group.all_product_group_list

import com.google.gson.annotations.SerializedName

data class Links(

	@SerializedName("self")
	val self: String
)
