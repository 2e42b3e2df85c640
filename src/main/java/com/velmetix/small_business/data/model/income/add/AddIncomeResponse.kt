/*
 * Maps a JSON income record with ids, audit timestamps and the code, date, quantity and value
 * fields that an Income sends, though here quantity and the ids arrive as Int.
 */
package com.velmetix.small_business.data.model.income.add

import com.google.gson.annotations.SerializedName

/**
 * Total and value stay Strings, and defServicesGroupId is Any? so Gson accepts null or any JSON
 * shape there.
 */
data class AddIncomeResponse(
    @SerializedName("account_id")
    val accountId: Int,
    @SerializedName("code")
    val code: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("creator_id")
    val creatorId: Int,
    @SerializedName("date")
    val date: String,
    @SerializedName("def_service_id")
    val defServiceId: Int,
    @SerializedName("def_services_group_id")
    val defServicesGroupId: Any?,
    @SerializedName("describtion")
    val describtion: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("total")
    val total: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("updater_id")
    val updaterId: Int,
    @SerializedName("value")
    val value: String
)
