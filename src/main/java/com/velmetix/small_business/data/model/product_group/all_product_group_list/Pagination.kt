/*
 * Paging counts for the product group list, which Gson reads into Ints from keys such as
 * "total_pages".
 */
package com.velmetix.small_business.data.model.product_group.all_product_group_list

import com.google.gson.annotations.SerializedName

data class Pagination(

	@SerializedName("current_page")
	val currentPage: Int,

	@SerializedName("size")
	val size: Int,

	@SerializedName("total_count")
	val totalCount: Int,

	@SerializedName("total_pages")
	val totalPages: Int
)
