/*
 * Request body for creating or editing a to-do, turned into JSON by Gson under the snake_case keys
 * in each SerializedName annotation. Dates, coordinates and the voice note are carried as strings.
 * Links to category, group, project, client, assignee and default task are plain integer ids.
 */
package com.velmetix.small_business.data.models.todo

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin name startDate is sent under the key work_date. Only title, file, dueDate, startDate,
 * progress, done and phoneNotification are non-nullable.
 */
data class AddEditToDoRequestBody(

    @SerializedName("reminder_date")
    val reminderDate: String?,

    @SerializedName("title")
    val title: String,

    @SerializedName("category_id")
    val categoryId: Int?,

    @SerializedName("pos_lat")
    val posLat: String?,

    @SerializedName("phone_notification")
    val phoneNotification: Boolean,

    @SerializedName("finished_date")
    val finishedDate: String?,

    @SerializedName("group_id")
    val groupId: Int?,

    @SerializedName("progress")
    val progress: Int,

    @SerializedName("file")
    val file: String,

    @SerializedName("project_id")
    val projectId: Int?,

    @SerializedName("due_date")
    val dueDate: String,

    @SerializedName("pos_long")
    val posLong: String?,

    @SerializedName("popup")
    val popup: String?,

    @SerializedName("assigned_to_id")
    val assignedToId: Int?,

    @SerializedName("done")
    val done: Boolean,

    @SerializedName("client_id")
    val clientId: Int?,

    @SerializedName("voice_note")
    val voiceNote:  String?,

    @SerializedName("work_date")
    val startDate: String,

    @SerializedName("def_task_id")
    val defTaskId: Int?,

    @SerializedName("note")
    val note: String?,

    )
