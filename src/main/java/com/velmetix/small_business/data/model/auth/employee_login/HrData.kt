/*
 * Gson target for a JSON object of five keys: a numeric id, plus name, avatar and work email and
 * mobile strings.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class HrData(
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
