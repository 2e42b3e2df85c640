package com.velmetix.small_business.ui.todo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.models.todo.AddEditToDoRequestBody
import com.velmetix.small_business.data.models.todo.Task
import com.velmetix.small_business.ui.todo.adapters.ToDoListAdapter
import com.velmetix.small_business.ui.todo.adapters.ToDoListTaskAdapter
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.RecyclerDividerItemDecoration
import com.velmetix.small_business.utils.extensions.handleApiError
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import orchtech.velmetix_hr_system_android_frontend.kotlin_refactor.data.models.todo.ToDoListResponse

@AndroidEntryPoint
class ToDoListFragment : Hilt_ToDoListFragment(), ToDoListTaskAdapter.OnClickListener {

    @Inject
    lateinit var dateUtility: DateUtility

    /**
     * Assigned only in getViewModel, so that must run before onCreate reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toDoViewModel: ToDoViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var toDoListAdapter: ToDoListAdapter
    private var getToDoListJob: Job? = null

    override fun getViewModel(): ToDoViewModel {
        // ViewModelProvider scoped to this fragment hands back the same instance on repeated
        // calls, so reassigning the field keeps one ViewModel.
        toDoViewModel =
            ViewModelProvider(
                this
            )[ToDoViewModel::class.java]
        return toDoViewModel
    }

    override fun getFragmentView() = R.layout.fragment_to_do_list

    /**
     * Observers are bound to the view lifecycle, so they stop when the view is destroyed, even
     * though the fragment lives on.
     */
    override fun getCurrentOwner() = viewLifecycleOwner

    override fun getErrorCallBack(): ErrorCallBack {
        return object : ErrorCallBack {
            override fun onClickTryAgain() {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString returns null when the key is absent, which still overwrites any earlier
            // filter. onCreate runs before onResume, so the filter is set before the first fetch.
            toDoViewModel.filterMutableLiveData.value = it.getString("filter")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        // onViewCreated runs before onResume, so the Success branch of getToDoList always finds
        // this view set.
        recyclerView = requireView().findViewById(R.id.to_do_list_recycler_view)
    }

    override fun onResume() {
        super.onResume()

        // The list is fetched again on every resume, so changes made in AddToDoItemActivity show
        // up on return. Each call replaces the observer of the call before.
        getToDoList()
    }

    private fun getToDoList(){
        toDoViewModel.toDoListMapMutableLiveData.removeObservers(viewLifecycleOwner)
        toDoViewModel.getToDoList()

        // LiveData hands a new observer its current value right away, so the previous result can
        // be drawn once before the new one arrives.
        toDoViewModel.toDoListMapMutableLiveData.observe(viewLifecycleOwner, object: Observer<Resource<ToDoListResponse>>{
            override fun onChanged(it: Resource<ToDoListResponse>) {
                when (it) {
                    is Resource.Success -> {
                        toDoViewModel.loading.value = false

                        // Each Success swaps in a whole new adapter rather than updating the old
                        // one, and this fragment is passed as its click listener.
                        toDoListAdapter = ToDoListAdapter(this@ToDoListFragment,requireContext(), it.value.data, dateUtility)
                        recyclerView.adapter = toDoListAdapter
                        // Only one divider, the list is reloaded on every resume
                        if (recyclerView.itemDecorationCount == 0) {
                            val extraDivider = RecyclerDividerItemDecoration(
                                recyclerView.context,
                                R.drawable.recycler_view_white_divider
                            )
                            recyclerView.addItemDecoration(extraDivider)
                        }
                    }
                    is Resource.Failure -> {
                        toDoViewModel.loading.value = false
                        // Error handling
                        handleApiError(it)
                    }
                    is Resource.Loading -> {
                        toDoViewModel.loading.value = true
                    }
                }
            }
        })
    }

    override fun editTaskStatus(task: Task, status: Boolean) {
        // The Task object is changed in place before the request, so the adapter's item already
        // shows the new state.
        task.done = status
        // Without removing them first, every toggle would add another observer, and one result
        // would run several handlers.
        toDoViewModel.taskStatusMutableLiveData.removeObservers(viewLifecycleOwner)
        toDoViewModel.editTaskStatus(task)

        toDoViewModel.taskStatusMutableLiveData.observe(viewLifecycleOwner, object : Observer<Resource<AddEditToDoRequestBody>> {
            override fun onChanged(it: Resource<AddEditToDoRequestBody>) {
                when (it) {
                    is Resource.Success -> {
                        toDoViewModel.loading.value = false
                    }
                    is Resource.Failure -> {
                        toDoViewModel.loading.value = false
                        // Error handling
                        handleApiError(it)
                    }
                    is Resource.Loading -> {
                        toDoViewModel.loading.value = true
                    }
                }
            }
        })
    }

    override fun editTask(task: Task) {
        val intent = Intent(requireActivity(), AddToDoItemActivity::class.java)
        // The activity reads this flag to open in edit mode and the Task under "to_to_obj", so
        // Task must be Serializable.
        intent.putExtra("EDIT_KEY", true)

        val bundle = Bundle()
        bundle.putSerializable("to_to_obj", task)
        intent.putExtras(bundle)

        // activity is null once the fragment is detached, and then no screen opens.
        activity?.startActivity(intent)
    }
}
