/*
 * Gson-mapped balance figures for one employee, kept as the raw strings the server sends, so any
 * arithmetic on them needs parsing first.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models

import com.google.gson.annotations.SerializedName

/**
 * Each hyphenated JSON key maps to one camelCase property through its annotation.
 */
data class Attributes(
    @SerializedName("edited-opening-balance")
    val editedOpeningBalance: String,
    @SerializedName("employee")
    val employee: Employee,
    @SerializedName("new-opening-balance")
    val newOpeningBalance: String,
    @SerializedName("opening-balance")
    val openingBalance: String,
    @SerializedName("previous-year-total-expenses")
    val previousYearTotalExpenses: String,
    @SerializedName("previous-year-total-payment")
    val previousYearTotalPayment: String
)
