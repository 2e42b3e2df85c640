/*
 * Holds the list of error message strings Gson reads from a JSON "errors" array.
 */
package com.velmetix.small_business.data.model.api_base.error_body_response

import com.google.gson.annotations.SerializedName

data class ErrorBodyResponse(
    @SerializedName("errors")
    val errors: List<String>
)
