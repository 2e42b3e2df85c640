/*
 * Groups income records under a name, with the day's income total carried as a string.
 */
package com.velmetix.small_business.data.model.income.listing

import com.google.gson.annotations.SerializedName

data class IncomeResponseData(
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("incomes_of_day")
    val incomesOfDay: String,
    @SerializedName("grouping")
    val grouping: List<Grouping>
)
