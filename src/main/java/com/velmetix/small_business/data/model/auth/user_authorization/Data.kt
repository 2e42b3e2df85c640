/*
 * Pairs id and type strings with an Attributes object, all mapped by Gson from JSON.
 */
package com.velmetix.small_business.data.model.auth.user_authorization

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("attributes") val attributes: Attributes,
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String
)
