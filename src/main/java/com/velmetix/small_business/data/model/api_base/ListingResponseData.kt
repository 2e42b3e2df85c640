package com.velmetix.small_business.data.model.api_base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An {id, name} reference inside a response; Serializable, as the Task that holds it is.
 */
data class ListingResponseData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String?
) : Serializable
