/*
 * Wraps one Income so Gson writes it under a top-level income key.
 */
package com.velmetix.small_business.data.model.income.add

import com.google.gson.annotations.SerializedName

data class AddIncomeRequestBody (
    @SerializedName("income")
    val income: Income
)
