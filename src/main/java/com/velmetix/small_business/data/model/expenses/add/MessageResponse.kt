/*
 * Gson model holding the single "message" field of a JSON reply.
 */
package com.velmetix.small_business.data.model.expenses.add

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @SerializedName("message") val message: String
)
