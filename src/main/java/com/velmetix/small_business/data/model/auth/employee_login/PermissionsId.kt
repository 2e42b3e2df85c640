/*
 * Gson maps a permission entry's numeric id and its name onto these fields.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class PermissionsId(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
