/*
 * Id and full name of a to-do's assignee, mapped from JSON by Gson.
 */
package com.velmetix.small_business.data.model.todo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AssignedTo(

    @SerializedName("id")
    val id: Int,

    @SerializedName("full_name")
    val name: String

):Serializable
