/*
 * Top-level product response whose data list holds each product's id, type and attributes.
 */
package com.velmetix.small_business.data.model.product

data class ProductResponse(
    val data: List<ProductResponseData>
)
