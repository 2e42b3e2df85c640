/*
 * A payment as read back by Gson: id is an Int, value is a String, and the employee is a nested
 * object, not an id.
 */
package com.velmetix.small_business.data.model.payment

import com.google.gson.annotations.SerializedName

data class PaymentDetailsModel(
    @SerializedName("date")
    val date: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("employee")
    val employee: Employee
)
