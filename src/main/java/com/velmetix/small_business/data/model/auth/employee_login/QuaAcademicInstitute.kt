/*
 * Gson stores each raw JSON id or name here untyped, with numbers as Double.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class QuaAcademicInstitute(
    @SerializedName("id")
    val id: Any?,
    @SerializedName("name")
    val name: Any?
)
