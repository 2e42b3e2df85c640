/*
 * Gson model of large, medium and thumbnail image strings, any of which may be null.
 */
package com.velmetix.small_business.data.model.expenses.details

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("image_large") val imageLarge: String?,
    @SerializedName("image_medium") val imageMedium: String?,
    @SerializedName("image_thumb") val imageThumb: String?
)
