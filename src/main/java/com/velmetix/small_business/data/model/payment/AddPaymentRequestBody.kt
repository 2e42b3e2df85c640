/*
 * Gson serializes this as a body with one payment under the "payment" key.
 */
package com.velmetix.small_business.data.model.payment

import com.google.gson.annotations.SerializedName

data class AddPaymentRequestBody(
    @SerializedName("payment")
    val payment: Payment
)
