/*
 * Reads a JSON object whose countries array becomes a list of Country entries.
 */
package com.velmetix.small_business.data.model.register_company

import com.google.gson.annotations.SerializedName

data class CountriesReponseModel(
    @SerializedName("countries")
    val countries: List<Country>
)
