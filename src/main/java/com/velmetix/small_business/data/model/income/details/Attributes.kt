/*
 * Holds the fields of one income record as parsed by Gson. Each property is bound to its JSON key
 * through @SerializedName, and DefService is reused from the listing models.
 */
package com.velmetix.small_business.data.model.income.details

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.income.listing.DefService

/**
 * Quantity, total and value arrive as strings, so any arithmetic on them needs parsing first.
 */
data class Attributes(
    @SerializedName("code")
    val code: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("def_service")
    val defService: DefService,
    @SerializedName("describtion")
    val describtion: String,
    @SerializedName("quantity")
    val quantity: String,
    @SerializedName("total")
    val total: String,
    @SerializedName("value")
    val value: String
)
