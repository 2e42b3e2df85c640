/*
 * Navigation helper that cannot be instantiated; its single factory wraps the
 * item-category-to-product action id as argument-free NavDirections.
 */
package com.velmetix.small_business.ui.expenses.add

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.velmetix.small_business.R

class SelectItemCategoryFragmentDirections private constructor() {
    companion object {
        fun actionFragmentItemCategoryToProduct(): NavDirections = ActionOnlyNavDirections(R.id.action_fragment_item_category_to_product)

    }
}
