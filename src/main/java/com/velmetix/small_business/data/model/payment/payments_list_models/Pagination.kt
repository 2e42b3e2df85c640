/*
 * Paging counters for the second list, where Gson fills the camelCase properties from the
 * snake_case JSON keys.
 */
package com.velmetix.small_business.data.model.payment.payments_list_models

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
