/*
 * Top level of the first payment list, holding the grouped entries plus the paging details.
 */
package com.velmetix.small_business.data.model.payment.payment_list_models

data class PaymentsListModel(
    val data: List<Data>,
    val meta: Meta
)
