package com.velmetix.small_business.ui.todo

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.api_base.ListingResponseData
import com.velmetix.small_business.data.models.todo.AddEditToDoRequestBody
import com.velmetix.small_business.data.models.todo.Task
import com.velmetix.small_business.utils.DatePickerFragment
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.handleApiError
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import javax.inject.Inject

/**
 * Hilt injects dateUtility, and the activity itself is handed to DatePickerFragment as the
 * listener, so every picked date arrives in onDateSet.
 */
@AndroidEntryPoint
class AddToDoItemActivity : Hilt_AddToDoItemActivity(), DatePickerDialog.OnDateSetListener {

    private lateinit var viewLayout: LinearLayout
    private lateinit var startDateTextInputLayout: TextInputLayout
    private lateinit var startDateEditText: TextInputEditText
    private lateinit var progressTextInputLayout: TextInputLayout
    private lateinit var progressEditText: TextInputEditText
    private lateinit var dueDateTextInputLayout: TextInputLayout
    private lateinit var dueDateEditText: TextInputEditText
    private lateinit var titleEditText: TextInputEditText
    private lateinit var titleTextInputLayout: TextInputLayout
    private lateinit var addNoteTextInputLayout: TextInputLayout
    private lateinit var addNoteEditText: TextInputEditText
    private lateinit var deleteBtn: Button
    private lateinit var saveBtn: Button
    private lateinit var cancelBtn: Button
    private lateinit var doneBtn: Button
    private lateinit var toolbar: Toolbar
    private lateinit var linearSaveDelete: LinearLayoutCompat
    private lateinit var linearAddCancel: LinearLayoutCompat

    private lateinit var toDoViewModel: ToDoViewModel

    /**
     * Set on each openDatePickerDialog call and read later in onDateSet to decide which field
     * receives the picked date.
     */
    private var startDateFlag: Boolean = false

    /**
     * Copied from the edited task and sent unchanged as the done slot of the request body.
     */
    var done: Boolean = false

    /**
     * These hold the ISO values that go into requests, kept apart from the readable text shown in
     * the edit fields.
     */
    private var startDate: String? = null
    private var dueDate: String? = null

    /**
     * Assigned only on the edit path of onCreate; saveBtn and deleteBtn read task.id, and their
     * row is made visible only on that same path.
     */
    lateinit var task: Task

    override fun getViewModel(): ToDoViewModel {
        toDoViewModel = ViewModelProvider(this).get(ToDoViewModel::class.java)
        return toDoViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_add_to_do_item
    }

    /**
     * Used only in onDateSet, to format one Calendar time two ways: a display string and an ISO
     * string.
     */
    @Inject
    lateinit var dateUtility: DateUtility

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setupToolBar()
        // Edit mode needs three things: extras present, EDIT_KEY true, and a to_to_obj extra;
        // otherwise nothing is filled in and task stays unassigned.
        if (intent.extras != null) {
            if (intent.extras!!.getBoolean("EDIT_KEY")) {
                if (intent.hasExtra("to_to_obj")) {
                    task = intent.extras!!.getSerializable("to_to_obj") as Task
                    done = task.done
                    fillViewsToEdit(task)
                    // Saving and deleting act on task.id, so this row is shown only after task has
                    // been set just above.
                    linearSaveDelete.visibility=View.VISIBLE
                    linearAddCancel.visibility=View.GONE

                }
            }
        }

    }

    private fun setupToolBar() {
        setSupportActionBar(toolbar)
        // Remove Default toolbar Title and change it with custom one
        findViewById<TextView>(R.id.toolbar_with_back_title)
            .text = getString(R.string.todo)

        // To make the back button work we have to make the following statements.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

    }

    /**
     * -1 matches openDatePickerDialog's default for an unset bound; picking a due date sets the
     * start picker's maximum, and picking a start date sets the due picker's minimum.
     */
    private var startDatePickerMaxDate: Long = -1
    private var dueDatePickerMinDate: Long = -1
    private var selectedProgressId: Int? = null
    private var progressMap: HashMap<Int, ListingResponseData> = hashMapOf()


    private fun initViews() {
        dueDateEditText = findViewById(R.id.activity_add_to_do_item_due_date_edit_text)
        dueDateTextInputLayout = findViewById(R.id.toDo_dueDate_inputLayout)
        linearAddCancel=findViewById(R.id.linear_add_cancel)
        linearSaveDelete=findViewById(R.id.linear_save_delete)
        toolbar = findViewById(R.id.toolbar_with_back)
        doneBtn = findViewById(R.id.activity_add_to_do_item_done_btn)
        cancelBtn = findViewById(R.id.activity_add_to_do_item_cancel_btn)
        deleteBtn= findViewById(R.id.activity_add_to_do_item_delete_btn)
        saveBtn= findViewById(R.id.activity_add_to_do_item_save_btn)

        addNoteEditText = findViewById(R.id.activity_add_to_do_item_add_note_edit_text)
        addNoteTextInputLayout = findViewById(R.id.toDo_addNote_inputLayout)
        titleEditText = findViewById(R.id.activity_add_to_do_item_title_edit_text)
        titleTextInputLayout = findViewById(R.id.toDo_title_inputLayout)

        // Passing false makes onDateSet treat the result as the due date, and the current minimum
        // bound is used as it stands when the field is tapped.
        dueDateEditText.setOnClickListener {
            openDatePickerDialog(false, dueDatePickerMinDate)
        }

        cancelBtn.setOnClickListener {
            finish()
        }

        doneBtn.setOnClickListener {

            // Both date slots take dueDate, stored in ISO form by a pick or from the edited task,
            // not the displayed text; with no date yet validateTaskFields stops the request.
            // done is never changed in this class, so it goes out as false for a new item and as
            // task.done for an edited one.
            val addToDoTaskObj =
                AddEditToDoRequestBody(
                    null,
                    titleEditText.text.toString(),
                    null, null, false, null, null, 0, "", null,
                    dueDate ?: "",
                    null, null, null,
                    done,
                    null, "",
                    dueDate ?: "",
                    null,
                    addNoteEditText.text.toString()
                )
            addToDoTask(addToDoTaskObj)
        }
        // Builds the same body as doneBtn; the edited task's id is passed separately to
        // editToDoTask rather than inside the body.
        saveBtn.setOnClickListener {

            val editToDoTaskObj =
                AddEditToDoRequestBody(
                    null,
                    titleEditText.text.toString(),
                    null, null, false, null, null, 0, "", null,
                    dueDate ?: "",
                    null, null, null,
                    done,
                    null, "",
                    dueDate ?: "",
                    null,
                    addNoteEditText.text.toString()
                )
            editToDoTask(task.id,editToDoTaskObj)
        }
        deleteBtn.setOnClickListener {

            // deleteTaskFromList also runs validateTaskFields, so a delete goes ahead only while
            // the title and due date fields both hold text.
            deleteTaskFromList(task.id)
        }

    }



    private fun editToDoTask(taskId:Int,editTaskObj: AddEditToDoRequestBody) {
        if (validateTaskFields()) {
            // Removing earlier observers first keeps repeated clicks from stacking observers on
            // the same LiveData, where a single result would then show the toast and call finish
            // several times.
            toDoViewModel.taskEditMutableLiveData.removeObservers(this)
            toDoViewModel.editTasks(taskId,editTaskObj)
            toDoViewModel.taskEditMutableLiveData.observe(this, Observer {
                // Loading sets the shared flag to true; Success and Failure both clear it, then
                // Success shows a toast and closes the screen, while Failure goes to
                // handleApiError.
                when (it) {
                    is Resource.Success -> {

                                toDoViewModel.loading.value=false
                        Toast.makeText(this, getString(R.string.editsuccess), Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    }
                    is Resource.Failure -> {
                        toDoViewModel.loading.value=false

                        handleApiError(it)
                    }
                    is Resource.Loading->{
                        toDoViewModel.loading.value=true
                    }
                }

            })
        }
    }

    /**
     * Follows the same remove-observe pattern as editToDoTask, but with the delete LiveData and
     * only the task id.
     */
    private fun deleteTaskFromList(taskId:Int) {
        if (validateTaskFields()) {
            toDoViewModel.deletedTaskMutableLiveData.removeObservers(this)
            toDoViewModel.deleteTask(taskId)
            toDoViewModel.deletedTaskMutableLiveData.observe(this, Observer {
                when (it) {
                    is Resource.Success -> {

                        toDoViewModel.loading.value=false
                        Toast.makeText(this, getString(R.string.deleted_success), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    is Resource.Failure -> {
                        toDoViewModel.loading.value=false

                        handleApiError(it)
                    }
                    is Resource.Loading->{
                        toDoViewModel.loading.value=true
                    }
                }

            })
        }
    }

    /**
     * Same flow again for creating a task; only the LiveData, the view model call and the success
     * message differ.
     */
    private fun addToDoTask(addTaskObj: AddEditToDoRequestBody) {
        if (validateTaskFields()) {
            toDoViewModel.addTaskMutableLiveData.removeObservers(this)
            toDoViewModel.addToDoTask(addTaskObj)
            toDoViewModel.addTaskMutableLiveData.observe(this, Observer {
                when (it) {
                    is Resource.Success -> {
                        toDoViewModel.loading.value=false

                        Toast.makeText(this, getString(R.string.added_success), Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    }
                    is Resource.Failure -> {
                        toDoViewModel.loading.value=false

                        handleApiError(it)
                    }
                    is Resource.Loading->{
                        toDoViewModel.loading.value=true
                    }
                }

            })
        }
    }










    private fun fillViewsToEdit(task: Task) {
        //  since date comes in ISO format
        val dueTaskDate = task.dueTo
        // Keeps only the text before 'T', dropping the time of day. The same text goes into both
        // the field and dueDate, so until a new date is picked the field shows this raw form
        // rather than dateUtility's display format.
        dueDateEditText.setText(dueTaskDate.substringBefore('T'))
        dueDate = dueTaskDate.substringBefore('T')
        titleEditText.setText(task.title)
        addNoteEditText.setText(task.note?: "")
        done=task.done
    }

    /**
     * The title is checked first, and the due date only if the title passes, so each call updates
     * at most one error. For example, with an empty title and an empty due date only the title
     * error is set. The due date check reads the field's text, not dueDate. Returns true only when
     * both checks pass.
     */
    private fun validateTaskFields(): Boolean {
        if (!toDoViewModel.checkEmptyInput(titleEditText.text.toString())) {
            titleTextInputLayout.error = getString(R.string.title_empty)

        } else {
            titleTextInputLayout.error = null
            if (!toDoViewModel.checkEmptyInput(dueDateEditText.text.toString())) {
                dueDateTextInputLayout.error =
                    getString(R.string.due_date_empty)

            } else {
                dueDateTextInputLayout.error = null

                return true
            }
        }
        return false
    }

    private fun openDatePickerDialog(
        flag: Boolean,
        minDate: Long = -1,
        maxDate: Long = -1
    ) {
        // The null second argument and the bounds are passed straight through; a bound left at -1
        // is the unset default from this method's signature.
        val datePicker = DatePickerFragment(
            this,
            null,
            minDate,
            maxDate
        )
        datePicker.show(supportFragmentManager, "date picker")
        // onDateSet can only fire after the user picks a date, so setting the flag after show
        // still happens before it is read.
        startDateFlag = flag
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // getInstance keeps the current time of day, so the timeInMillis stored below as a picker
        // bound includes it; month arrives zero-based, matching Calendar.MONTH, so it is set
        // without adjustment.
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = dayOfMonth

        // to show in user friendly format
        val date: String = dateUtility.getDateAsString(c.time)
        // to save in ISO format
        val isoDate: String = dateUtility.getDateInIsoFormat(c.time)

        // Each branch also bounds the opposite picker with the chosen day, so the start date
        // cannot be picked after the due date, and the due date cannot be picked before the start
        // date.
        if (startDateFlag) {
            startDateEditText.setText(date)
            startDate = isoDate
            dueDatePickerMinDate = c.timeInMillis
        } else {
            dueDateEditText.setText(date)
            dueDate = isoDate
            startDatePickerMaxDate = c.timeInMillis
        }
    }


    override fun getErrorCallBack(): ErrorCallBack {
        TODO("Not yet implemented")
    }

}
