/*
 * Wraps the paging details that come with the first payment list.
 */
package com.velmetix.small_business.data.model.payment.payment_list_models

data class Meta(
    val pagination: Pagination
)
