/*
 * One entry within a group, whose value is kept as text, not a number.
 */
package com.velmetix.small_business.data.model.payment.payment_list_models

data class Grouping(
    val date: String,
    val id: Int,
    val name: String,
    val value: String
)
