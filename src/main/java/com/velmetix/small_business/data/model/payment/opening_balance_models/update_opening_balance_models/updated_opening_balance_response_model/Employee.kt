/*
 * Names the employee in the response. If Gson finds no "id" key, this Int stays 0.
 */
package com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_response_model

import com.google.gson.annotations.SerializedName

data class Employee(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
