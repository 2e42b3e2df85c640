/*
 * Request body that nests an ExpensesCategory payload under the JSON key expenses_category.
 */
package com.velmetix.small_business.data.model.category.add

import com.google.gson.annotations.SerializedName

data class AddEditCategoryRequestBody(
    @SerializedName("expenses_category")val expensesCategory: ExpensesCategory
)
