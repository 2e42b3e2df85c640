/*
 * One page of product groups: the items in data, a self link in links and paging counts in meta.
 */
package com.velmetix.small_business.data.model.product_group.all_product_group_list

import com.google.gson.annotations.SerializedName

data class AllProductGroupModel(

	@SerializedName("data")
	val data: List<ProductGroupPojo>,

	@SerializedName("links")
	val links: Links,

	@SerializedName("meta")
	val meta: Meta
)
