package com.velmetix.small_business.utils.data

/**
 * The last picks of the add wizards; -1 means nothing picked yet.
 */
object Constants {
    var LAST_SELCTED_CATEGORERY_INDEX = -1
    var LAST_SELCTED_CATEGORERY_ITEM_INDEX = -1
    var LAST_SELCTED_PRODUCT_INDEX = -1
    var LAST_SELCTED_INCOME_PRODUCT_INDEX = -1
}
