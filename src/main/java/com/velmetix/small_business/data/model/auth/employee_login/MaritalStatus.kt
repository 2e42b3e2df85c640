/*
 * Both keys accept any JSON value or null, and Gson turns numbers into Double.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class MaritalStatus(
    @SerializedName("id")
    val id: Any?,
    @SerializedName("name")
    val name: Any?
)
