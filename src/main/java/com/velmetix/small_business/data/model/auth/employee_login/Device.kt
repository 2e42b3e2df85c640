/*
 * Maps the id key of a JSON object into an Int.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("id") val id: Int
)
