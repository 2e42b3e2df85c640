/*
 * Holds the state of a to-do screen: each action (list, add, status change, edit, delete) launches
 * a coroutine in viewModelScope that posts Resource.Loading to its own LiveData and then the
 * repository's result. Observers read the public getters, which return the same mutable objects as
 * the underscored fields. The list request depends on filterMutableLiveData being set first. Two
 * helpers check that text input is non-empty and that an end date does not come before a start
 * date.
 */
package com.velmetix.small_business.ui.todo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.api_base.ListingResponseData
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.models.todo.AddEditToDoRequestBody
import com.velmetix.small_business.data.models.todo.Task
import com.velmetix.small_business.data.repository.ToDoRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.utils.data.SingleLiveEvent

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import orchtech.velmetix_hr_system_android_frontend.kotlin_refactor.data.models.todo.ToDoListResponse

class ToDoViewModel @Inject constructor(private val toDoRepository: ToDoRepository) : BaseViewModel() {

    /**
     * Must hold a value before getToDoList runs, since that call reads it with !! and throws
     * NullPointerException when it is null.
     */
    val filterMutableLiveData: MutableLiveData<String> = MutableLiveData()

    // deleted task
    val _deletedTaskMutableLiveData = MutableLiveData<Resource<MessageResponse>>()
    val deletedTaskMutableLiveData: MutableLiveData<Resource<MessageResponse>>
        get() = _deletedTaskMutableLiveData

    // add task
    val _addTaskMutableLiveData = MutableLiveData<Resource<Task>>()
    val addTaskMutableLiveData: MutableLiveData<Resource<Task>>
        get() = _addTaskMutableLiveData

    // edit task status
    val _taskStatusMutableLiveData =
        MutableLiveData<Resource<AddEditToDoRequestBody>>()
    val taskStatusMutableLiveData: MutableLiveData<Resource<AddEditToDoRequestBody>>
        get() = _taskStatusMutableLiveData


    // edit task
    val _taskEditMutableLiveData =
        MutableLiveData<Resource<AddEditToDoRequestBody>>()
    val taskEditMutableLiveData: MutableLiveData<Resource<AddEditToDoRequestBody>>
        get() = _taskEditMutableLiveData


    // progress data
    private val progressMap: HashMap<Int, ListingResponseData> = HashMap<Int, ListingResponseData>()

    // list data -------------------
    val _toDoListMapMutableLiveData = SingleLiveEvent<Resource<ToDoListResponse>>()
    val toDoListMapMutableLiveData: LiveData<Resource<ToDoListResponse>>
        get() = _toDoListMapMutableLiveData

    fun getToDoList() = viewModelScope.launch {
        // Loading is set before the suspend call, so observers see it first; the repository result
        // then overwrites it on the same holder.
        _toDoListMapMutableLiveData.setValue(Resource.Loading)
        _toDoListMapMutableLiveData.value = toDoRepository.getToDoList(filterMutableLiveData.value!!)
    }


    // add to do task function
    fun addToDoTask(addEditToDoRequestBody: AddEditToDoRequestBody) = viewModelScope.launch{
        _addTaskMutableLiveData.setValue(Resource.Loading)
        _addTaskMutableLiveData.value = toDoRepository.addToDoTask(addEditToDoRequestBody)
    }

    // edit task status function
    fun editTaskStatus(task: Task) =
        viewModelScope.launch {
            _taskStatusMutableLiveData.setValue(Resource.Loading)
            // Only the Task is passed here, while editTasks passes an id with a full request body;
            // each reports to its own holder.
            _taskStatusMutableLiveData.value = toDoRepository.editToDoTask(task)
        }

    // edit task function
    fun editTasks(taskId : Int, editTaskObj: AddEditToDoRequestBody) =
        viewModelScope.launch {
            _taskEditMutableLiveData.setValue(Resource.Loading)
            _taskEditMutableLiveData.value = toDoRepository.editToDoTasks(taskId,editTaskObj)
        }

    // delete task
    fun deleteTask(taskId: Int) = viewModelScope.launch {
        _deletedTaskMutableLiveData.setValue(Resource.Loading)
        _deletedTaskMutableLiveData.value = toDoRepository.deleteTask(taskId)
    }


    // check for not empty value
    fun checkEmptyInput(input: String): Boolean {
        // Whitespace-only input counts as non-empty and returns true.
        return input.isNotEmpty()
    }

    @Throws(ParseException::class)
    fun validateStartEndTime(startTime: String, endTime: String): Boolean {
        // Only the year-month-day prefix is parsed: parse ignores any text after it, and input
        // that does not match throws ParseException to the caller.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val d1: Date = sdf.parse(startTime)
        val d2: Date = sdf.parse(endTime)
        // True when the end is the same day or later: equal strings give equal Dates and true,
        // while an end one day before the start gives false.
        return if (d2.after(d1) || d1 == d2) {
            true
        } else {
            false
        }
    }

}
