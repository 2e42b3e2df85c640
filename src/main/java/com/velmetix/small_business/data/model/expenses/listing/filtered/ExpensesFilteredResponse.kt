package com.velmetix.small_business.data.model.expenses.listing.filtered

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.product_group.all_product_group_list.Meta

/**
 * One page of expenses grouped by day, with the paging details under meta.pagination.
 */
data class ExpensesFilteredResponse(
    @SerializedName("data")
    val data: List<ExpensesFilteredDateResponseData>,
    @SerializedName("meta")
    val meta: Meta
)
