/*
 * Paging counters for the first list, with property names in snake_case as written.
 */
package com.velmetix.small_business.data.model.payment.payment_list_models

data class Pagination(
    val current_page: Int,
    val size: Int,
    val total_count: Int,
    val total_pages: Int
)
