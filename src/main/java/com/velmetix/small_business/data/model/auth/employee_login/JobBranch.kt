/*
 * Gson target for a JSON object pairing a numeric id with a name string.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class JobBranch(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
