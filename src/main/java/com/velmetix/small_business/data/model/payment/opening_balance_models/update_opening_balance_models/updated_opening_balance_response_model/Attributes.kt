/*
 * Holds the balance figures returned after an opening-balance update, together with the employee
 * attached to the record. Its keys use hyphens, unlike the request's underscores, so the request
 * model cannot be reused to read them.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_response_model

import com.google.gson.annotations.SerializedName

/**
 * Every amount stays a string, so any arithmetic must parse it first.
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
