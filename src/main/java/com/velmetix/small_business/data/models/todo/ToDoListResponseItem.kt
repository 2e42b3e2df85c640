/*
 * Gson-mapped to-do response entry: a group_by label with its list of tasks.
 */
package com.velmetix.small_business.data.models.todo

import com.google.gson.annotations.SerializedName

data class ToDoListResponseItem(
	@SerializedName("group_by")
	val groupBy: String,
	@SerializedName("tasks")
	val tasks: List<Task>
)
