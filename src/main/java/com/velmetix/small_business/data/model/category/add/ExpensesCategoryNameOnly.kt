/*
 * Category payload that sends only a name and leaves the logo out.
 */
package com.velmetix.small_business.data.model.category.add

import com.google.gson.annotations.SerializedName

data class ExpensesCategoryNameOnly(
    @SerializedName("name")val name: String
): ExpensesCategory()
