/*
 * A to-do as read back by Gson. The assignee arrives as an AssignedTo object and the related
 * category, client, group, project and task as ListingResponseData objects, in place of the bare
 * ids that AddEditToDoRequestBody sends.
 */
package com.velmetix.small_business.data.models.todo

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.model.api_base.ListingResponseData
import com.velmetix.small_business.data.model.todo.AssignedTo
import java.io.Serializable

/**
 * done is the only var, so the completion flag can be changed in place without copying. The keys
 * differ from the request body: due_to and start_date here, against due_date and work_date there.
 */
data class Task(

    @SerializedName("assigned_to")
    val assignedTo: AssignedTo?,

    @SerializedName("category")
    val category: ListingResponseData?,

    @SerializedName("client")
    val client: ListingResponseData?,

    @SerializedName("done")
    var done: Boolean,

    @SerializedName("due_to")
    val dueTo: String,

    @SerializedName("duration")
    val duration: Double?,

    @SerializedName("finished_date")
    val finishedDate: String?,

    @SerializedName("group")
    val group: ListingResponseData?,

    @SerializedName("id")
    val id: Int,

    @SerializedName("note")
    val note: String?,

    @SerializedName("pos_lat")
    val posLat: String?,

    @SerializedName("pos_long")
    val posLong: String?,

    @SerializedName("progress")
    val progress: Int,

    @SerializedName("project")
    val project: ListingResponseData?,

    @SerializedName("reminder_date")
    val reminderDate: String?,

    @SerializedName("start_date")
    val startDate: String,

    @SerializedName("task")
    val task: ListingResponseData?,

    @SerializedName("title")
    val title: String
) :Serializable
