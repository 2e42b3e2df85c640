package com.velmetix.small_business.data.model.api_base

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * An error body whose "errors" is an object of field names to messages.
 */
data class ErrorResponse(
    @SerializedName("errors")
    val errors: JsonObject
)
