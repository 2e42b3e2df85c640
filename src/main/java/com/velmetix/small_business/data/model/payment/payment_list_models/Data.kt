/*
 * Holds one named group of entries for the first payment-list shape.
 */
package com.velmetix.small_business.data.model.payment.payment_list_models

data class Data(
    val group_name: String,
    val grouping: List<Grouping>
)
