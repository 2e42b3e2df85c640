/*
 * Carries income, expense and payment totals plus a year string, which Gson fills from the
 * snake_case JSON keys.
 */
package com.velmetix.small_business.data.model.home

import com.google.gson.annotations.SerializedName

data class HomeDataModel(
    @SerializedName("income")
    val income: Double,
    @SerializedName("total_expenses")
    val totalExpenses: Double,
    @SerializedName("total_payment")
    val totalPayment: Double,
    @SerializedName("year")
    val year: String
)
