/*
 * Paging state for an income listing: current page, page size, total record count and total pages.
 */
package com.velmetix.small_business.data.model.income.listing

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
