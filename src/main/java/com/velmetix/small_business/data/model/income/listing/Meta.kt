/*
 * Wraps the pagination block that comes with an income listing.
 */
package com.velmetix.small_business.data.model.income.listing

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("pagination")
    val pagination: Pagination
)
