/*
 * Top-level envelope whose data key holds a single IncomeDetailsData record.
 */
package com.velmetix.small_business.data.model.income.details

import com.google.gson.annotations.SerializedName

data class IncomeDetailsResponse(
    @SerializedName("data")
    val `data`: IncomeDetailsData
)
