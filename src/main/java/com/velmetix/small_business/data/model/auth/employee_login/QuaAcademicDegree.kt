/*
 * Gson fills these untyped fields as Double, String, map or null, following each JSON value.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class QuaAcademicDegree(
    @SerializedName("id")
    val id: Any?,
    @SerializedName("name")
    val name: Any?
)
