/*
 * Category payload that sends a logo string together with the name.
 */
package com.velmetix.small_business.data.model.category.add

import com.google.gson.annotations.SerializedName

data class ExpensesCategoryComplate(
    @SerializedName("logo")val logo: String,
    @SerializedName("name")val name: String
): ExpensesCategory()
