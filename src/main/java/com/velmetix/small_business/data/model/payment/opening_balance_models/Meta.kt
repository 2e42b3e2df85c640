/*
 * Paging counters for the balance list; nextPage and prevPage are typed Any, so Gson turns a JSON
 * number there into a Double, not an Int.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("current-page")
    val currentPage: Int,
    @SerializedName("next-page")
    val nextPage: Any,
    @SerializedName("prev-page")
    val prevPage: Any,
    @SerializedName("total-count")
    val totalCount: Int,
    @SerializedName("total-pages")
    val totalPages: Int
)
