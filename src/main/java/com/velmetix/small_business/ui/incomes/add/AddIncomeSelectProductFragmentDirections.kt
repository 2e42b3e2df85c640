/*
 * Builds an argument-free NavDirections for the action from the select-product step to the
 * optional-values step. The private constructor leaves only the companion factory.
 */
package com.velmetix.small_business.ui.incomes.add

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.velmetix.small_business.R

class AddIncomeSelectProductFragmentDirections private constructor() {
    companion object {
        fun actionFragmentAddIncomeProductToOptionalValues(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragment_add_income_product_to_optional_values)
    }
}
