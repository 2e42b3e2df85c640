/*
 * Request body for registering a company; Gson nests every company field under the
 * small_business_company key.
 */
package com.velmetix.small_business.data.model.register_company.register_company_request

import com.google.gson.annotations.SerializedName

data class RegisterCompanyRequestModel(
    @SerializedName("small_business_company")
    val smallBusinessCompany: SmallBusinessCompany
)
