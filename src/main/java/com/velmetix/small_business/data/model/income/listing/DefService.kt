/*
 * Identifies the service tied to an income entry, by id and name.
 */
package com.velmetix.small_business.data.model.income.listing

import com.google.gson.annotations.SerializedName

data class DefService(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
