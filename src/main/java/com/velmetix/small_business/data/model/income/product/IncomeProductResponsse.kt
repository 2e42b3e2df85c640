/*
 * Gson maps the reply's "data" array to a list of income product entries.
 */
package com.velmetix.small_business.data.model.income.product

import com.google.gson.annotations.SerializedName

data class IncomeProductResponsse(
    @SerializedName("data")
    val `data`: List<IncomeProductData>
)
