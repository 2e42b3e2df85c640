/*
 * Top-level response for the category listing, holding its entries in a data list.
 */
package com.velmetix.small_business.data.model.category.listing

data class CategoryResponse(
    val data: List<CategoryResponseData>
)
