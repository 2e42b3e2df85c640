/*
 * Wraps the list of CategoriesGraphData entries read from the JSON key data.
 */
package com.velmetix.small_business.data.model.category.graph

import com.google.gson.annotations.SerializedName

data class CategoriesGraphResponse(
    @SerializedName("data")val data: List<CategoriesGraphData>
)
