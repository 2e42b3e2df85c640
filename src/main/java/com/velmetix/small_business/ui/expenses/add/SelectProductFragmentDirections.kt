/*
 * Wraps the product-to-optional action id as NavDirections, and the private constructor leaves the
 * companion factory as the only entry point.
 */
package com.velmetix.small_business.ui.expenses.add

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.velmetix.small_business.R

class SelectProductFragmentDirections private constructor() {
  companion object {
    fun actionFragmentProductToOptional(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_product_to_optional)
  }
}
