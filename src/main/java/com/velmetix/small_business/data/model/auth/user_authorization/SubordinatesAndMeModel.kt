/*
 * Wraps the list of Data records found under the JSON key data.
 */
package com.velmetix.small_business.data.model.auth.user_authorization

import com.google.gson.annotations.SerializedName

data class SubordinatesAndMeModel(
    @SerializedName("data") val data: List<Data>
)
