package com.velmetix.small_business.data.model.income.listing

import com.google.gson.annotations.SerializedName

/**
 * Meta here is api_base.Meta, not the Meta class in this package.
 */
data class IncomeResponse(
    @SerializedName("data")
    val data: List<IncomeResponseData>,
    @SerializedName("meta")
    val meta: com.velmetix.small_business.data.model.api_base.Meta
)
