/*
 * Gson fills a page category from JSON, mapping the snake_case icon_file_name key onto
 * iconFileName beside a numeric id.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class PageCategory(
    @SerializedName("icon_file_name")
    val iconFileName: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
