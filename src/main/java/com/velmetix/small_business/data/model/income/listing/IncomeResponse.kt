package com.velmetix.small_business.data.model.income.listing

import com.google.gson.annotations.SerializedName

/**
 * Meta is the Meta class in this package, with the paging details under pagination.
 */
data class IncomeResponse(
    @SerializedName("data")
    val data: List<IncomeResponseData>,
    @SerializedName("meta")
    val meta: Meta
)
