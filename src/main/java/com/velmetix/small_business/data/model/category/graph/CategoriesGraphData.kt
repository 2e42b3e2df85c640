/*
 * One chart entry: a category label and its total as a Double.
 */
package com.velmetix.small_business.data.model.category.graph

import com.google.gson.annotations.SerializedName

data class CategoriesGraphData(
    @SerializedName("category")val category: String,
    @SerializedName("total")val total: Double
)
