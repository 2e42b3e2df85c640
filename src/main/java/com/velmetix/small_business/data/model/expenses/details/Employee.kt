/*
 * Gson model of an employee's id and name, with the id as a string.
 */
package com.velmetix.small_business.data.model.expenses.details

import com.google.gson.annotations.SerializedName

data class Employee(@SerializedName("id") val id: String, @SerializedName("name") val name: String)
