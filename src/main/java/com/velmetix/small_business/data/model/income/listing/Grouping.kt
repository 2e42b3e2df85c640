/*
 * One income record within a day's group, linked to its service through def_service.
 */
package com.velmetix.small_business.data.model.income.listing

import com.google.gson.annotations.SerializedName

/**
 * Quantity, total and value arrive as strings, so sums need parsing first.
 */
data class Grouping(
    @SerializedName("code")
    val code: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("describtion")
    val describtion: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("quantity")
    val quantity: String,
    @SerializedName("total")
    val total: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("def_service")
    val defService: DefService
)
