package orchtech.velmetix_hr_system_android_frontend.kotlin_refactor.data.models.todo

import com.google.gson.annotations.SerializedName
import com.velmetix.small_business.data.models.todo.ToDoListResponseItem

/**
 * The to-do groups (group_by with its tasks) under "data".
 */
data class ToDoListResponse(
    @SerializedName("data")
    val data: List<ToDoListResponseItem>?
)
