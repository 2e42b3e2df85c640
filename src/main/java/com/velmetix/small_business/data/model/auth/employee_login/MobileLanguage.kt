/*
 * Gson target for a JSON object with a numeric id, a lang_name string and the boolean is_rtl.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class MobileLanguage(
    @SerializedName("id")
    val id: Int,
    @SerializedName("is_rtl")
    val isRtl: Boolean,
    @SerializedName("lang_name")
    val langName: String
)
