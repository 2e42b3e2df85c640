/*
 * A single payment year parsed from JSON: the year number plus a flag that marks whether it is the
 * selected year.
 */
package com.velmetix.small_business.data.model.payment.years_models

import com.google.gson.annotations.SerializedName

data class Year(
    @SerializedName("selected")
    val selected: Boolean,
    @SerializedName("year")
    val year: Int
)
