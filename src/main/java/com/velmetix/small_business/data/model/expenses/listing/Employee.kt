/*
 * Gson maps the employee attached to an expense: numeric id and name.
 */
package com.velmetix.small_business.data.model.expenses.listing

import com.google.gson.annotations.SerializedName

data class Employee(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
