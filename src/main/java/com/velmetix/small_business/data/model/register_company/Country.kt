/*
 * One country entry, mapped from the JSON keys code and country_name.
 */
package com.velmetix.small_business.data.model.register_company

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("code")
    val code: String,
    @SerializedName("country_name")
    val countryName: String
)
