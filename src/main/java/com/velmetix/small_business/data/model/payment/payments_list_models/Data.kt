/*
 * One month's group of payments, where Gson maps each annotated snake_case key onto a camelCase
 * property.
 */
package com.velmetix.small_business.data.model.payment.payments_list_models

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("group_payments")
    val groupPayments: Double,
    @SerializedName("month")
    val month: Int,
    @SerializedName("payments")
    val payments: List<Payment>
)
