package com.velmetix.small_business.utils.data

/**
 * The last picks of the add wizards; -1 means nothing picked yet.
 */
object Constants {
    var LAST_SELECTED_CATEGORY_INDEX = -1
    var LAST_SELECTED_CATEGORY_ITEM_INDEX = -1
    var LAST_SELECTED_PRODUCT_INDEX = -1
    var LAST_SELECTED_INCOME_PRODUCT_INDEX = -1
}
