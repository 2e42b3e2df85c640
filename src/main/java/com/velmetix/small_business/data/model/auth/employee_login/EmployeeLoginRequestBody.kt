/*
 * Describes a JSON object for Gson, where each Kotlin property is written under the snake_case key
 * in its @SerializedName.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

/**
 * All seven properties are non-null strings, so Gson writes every key when it serializes an
 * instance.
 */
data class EmployeeLoginRequestBody(
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("os")
    val os: String,
    @SerializedName("os_version")
    val osVersion: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("registration_id")
    val registrationId: String
)
