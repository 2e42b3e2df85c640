/*
 * Gson reads an employee's id and name, nested in payment details.
 */
package com.velmetix.small_business.data.model.payment

import com.google.gson.annotations.SerializedName

data class Employee(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
