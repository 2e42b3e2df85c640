/*
 * Describes one product group's detail record as read by Gson; each SerializedName binds a field
 * to a snake_case JSON key, and services reuses Service from the all-product-group-list package.
 */
package com.velmetix.small_business.data.model.product_group.product_group_details

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.product_group.all_product_group_list.Service

/**
 * Gson fills these fields by reflection, so a key missing from the response leaves its field null
 * despite the non-null type.
 */
data class Data(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("second_language")
    val secondLanguage: String,
    @SerializedName("services")
    val services: List<Service>,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("image_url")
    val imageUrl: String
)
