/*
 * A single payment whose amount is a Double, unlike the text value in Grouping, with the linked
 * Employee object, each filled by Gson from its annotated key.
 */
package com.velmetix.small_business.data.model.payment.payments_list_models

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.payment.Employee

data class Payment(
    @SerializedName("date")
    val date: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: Double,
    @SerializedName("employee")
    val employee: Employee
)
