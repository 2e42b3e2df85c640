/*
 * Gson maps one expenses listing response: the entries plus links and meta objects, whose types
 * come from the product group listing package.
 */
package com.velmetix.small_business.data.model.expenses.listing

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.product_group.all_product_group_list.Links
import com.velmetix.small_business.data.model.product_group.all_product_group_list.Meta

/**
 * Because data is a MutableList, holders can add or remove entries in place.
 */
data class ExpensesResponse(
    @SerializedName("data")
    val data: MutableList<ExpensesResponseData>,
    @SerializedName("links")
    val links: Links,
    @SerializedName("meta")
    val meta: Meta
)
