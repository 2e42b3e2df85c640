/*
 * Wraps paging for the second list shape, which Gson reads from the "pagination" key.
 */
package com.velmetix.small_business.data.model.payment.payments_list_models

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("pagination")
    val pagination: Pagination
)
