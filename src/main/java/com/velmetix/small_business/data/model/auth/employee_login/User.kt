/*
 * Holds a user's authentication token, email, id and three account flags, each read by Gson from
 * the snake_case JSON key named above it.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("authentication_token")
    val authenticationToken: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("is_admin")
    val isAdmin: Boolean,
    @SerializedName("is_changed_password")
    val isChangedPassword: Boolean,
    @SerializedName("login_first_time")
    val loginFirstTime: Boolean
)
