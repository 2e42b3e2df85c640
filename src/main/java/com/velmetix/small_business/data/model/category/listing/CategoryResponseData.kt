/*
 * One listing entry, with a string id, a type string and the category's attributes.
 */
package com.velmetix.small_business.data.model.category.listing

data class CategoryResponseData(
    val attributes: CategoryDataAttributes,
    val id: String,
    val type: String
)
