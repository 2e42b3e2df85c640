package com.velmetix.small_business.data.model.expenses.listing.filtered

import com.google.gson.annotations.SerializedName

/**
 * One day (group_name, yyyy-MM-dd) with its total as a string and its expenses.
 */
data class ExpensesFilteredDateResponseData(
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("expenses_of_day")
    val groupExpenses: String,
    @SerializedName("grouping")
    val grouping: List<Grouping>
)
