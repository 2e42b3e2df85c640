/*
 * Top level of the second list, with monthly groups under "data" and paging under "meta".
 */
package com.velmetix.small_business.data.model.payment.payments_list_models

import com.google.gson.annotations.SerializedName

data class PaymentsListModel(
    @SerializedName("data")
    val data: List<Data>,
    @SerializedName("meta")
    val meta: Meta
)
