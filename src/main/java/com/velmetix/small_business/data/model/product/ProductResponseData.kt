/*
 * A single product entry: id and type strings plus its nested name and icon attributes.
 */
package com.velmetix.small_business.data.model.product

data class ProductResponseData(
    val attributes: ProductDataAttributes,
    val id: String,
    val type: String
)
