/*
 * A payment to be sent, where Gson writes employeeId as "employee_id", so the employee is
 * referenced by id only.
 */
package com.velmetix.small_business.data.model.payment

import com.google.gson.annotations.SerializedName

data class Payment(
    @SerializedName("date")
    val date: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: Double,
    @SerializedName("employee_id")
    val employeeId: String
)
