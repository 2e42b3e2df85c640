/*
 * The top-level login reply: Gson reads the JSON "data" object into data, and @Expose keeps that
 * field when a Gson instance excludes fields without the annotation.
 */
package com.velmetix.small_business.data.model.auth.company_login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CompanyLoginResponse(
    @SerializedName("data")
    @Expose
    var data: CompanyLoginResponseData
)
