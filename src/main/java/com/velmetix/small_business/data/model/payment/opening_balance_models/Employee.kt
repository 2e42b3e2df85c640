/*
 * Employee reference, an id and a name, nested in each balance record's attributes.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models

import com.google.gson.annotations.SerializedName

data class Employee(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
