/*
 * Wraps each to-do endpoint of ApiHelper in safeApiCall from BaseRepository, so callers get a
 * Resource instead of a raw response. Two edit paths reach the same apiHelper.editToDoTask: one
 * builds the request body from a Task, the other sends a body the caller already built.
 */
package com.velmetix.small_business.data.repository

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.models.todo.AddEditToDoRequestBody
import com.velmetix.small_business.data.models.todo.Task

import javax.inject.Inject

import orchtech.velmetix_hr_system_android_frontend.kotlin_refactor.data.models.todo.ToDoListResponse

class ToDoRepository @Inject constructor(private val apiHelper: ApiHelper) :
    BaseRepository() {

    suspend fun getToDoList(filter: String): Resource<ToDoListResponse> {
        return safeApiCall {
            // Only the filter comes from the caller; the two trailing arguments are always sent as
            // null.
            apiHelper.getToDoList(
                filter,
                null,
                null
            )
        }
    }

    suspend fun addToDoTask(addEditToDoRequestBody: AddEditToDoRequestBody): Resource<Task> {
        return safeApiCall {
            apiHelper.addToDoTask(addEditToDoRequestBody)
        }
    }

    suspend fun editToDoTask(task: Task): Resource<AddEditToDoRequestBody> {
        return safeApiCall {
            apiHelper.editToDoTask(
                task.id,
                AddEditToDoRequestBody(
                    "",
                    task.title,
                    task.category?.id,
                    task.posLat,
                    false,
                    "",
                    task.group?.id,
                    task.progress,
                    "",
                    task.project?.id,
                    task.dueTo,
                    task.posLong,
                    "",
                    task.assignedTo?.id,
                    task.done,
                    task.client?.id,
                    "",
                    task.startDate,
                    task.task?.id,
                    task.note
                )
            )
        }
    }

    suspend fun editToDoTasks(
        taskId: Int,
        editTaskObj: AddEditToDoRequestBody
    ): Resource<AddEditToDoRequestBody> {
        return safeApiCall {
            apiHelper.editToDoTask(taskId, editTaskObj)
        }
    }

    suspend fun deleteTask(taskId: Int): Resource<MessageResponse> {
        // The result is a MessageResponse rather than the deleted task.
        return safeApiCall { apiHelper.deleteToDoTask(taskId) }
    }
}
