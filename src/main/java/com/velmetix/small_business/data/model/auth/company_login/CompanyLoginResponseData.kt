/*
 * Holds the login lookup result. found is a plain Boolean, which Gson leaves false when the key is
 * absent. appearances, company, subdomain, errors and terms are nullable, so callers must
 * null-check them.
 */
package com.velmetix.small_business.data.model.auth.company_login

import com.google.gson.annotations.SerializedName

data class CompanyLoginResponseData(
    @SerializedName("appearances")
    val appearances: Appearances?,
    @SerializedName("company")
    val company: Company?,
    @SerializedName("found")
    val found: Boolean,
    @SerializedName("subdomain")
    val subdomain: String?,
    @SerializedName("errors")
    val errors: String?,
    @SerializedName("terms")
    val terms: Terms?
)
