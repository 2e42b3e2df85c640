/*
 * Gson-mapped wrapper that holds the list of payment years under the "years" key.
 */
package com.velmetix.small_business.data.model.payment.years_models

import com.google.gson.annotations.SerializedName

data class PaymentsYearsModel(
    @SerializedName("years")
    val years: List<Year>
)
