/*
 * Holds a direct manager's avatar, work email, work mobile, numeric id and name, which Gson maps
 * from the snake_case JSON keys in each SerializedName annotation.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

/**
 * Gson matches fields by the SerializedName keys, so renaming a Kotlin property does not change
 * the JSON it reads.
 */
data class DirectManagerData(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("contact_work_email")
    val contactWorkEmail: String,
    @SerializedName("contact_work_mobile")
    val contactWorkMobile: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
