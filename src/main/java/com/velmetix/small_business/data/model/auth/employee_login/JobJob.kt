/*
 * Holds the same id-and-name JSON shape as JobBranch as its own type.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class JobJob(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
