/*
 * Navigation helper that cannot be instantiated; its single factory wraps the
 * category-to-item-category action id as argument-free NavDirections.
 */
package com.velmetix.small_business.ui.expenses.add

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.velmetix.small_business.R

class SelectCategoryFragmentDirections private constructor() {
    companion object {
        fun actionFragmentCategoryToItemCategory(): NavDirections = ActionOnlyNavDirections(R.id.action_fragment_category_to_item_category)
    }
}
