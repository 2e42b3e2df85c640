/*
 * Shows a paged, searchable list of expenses and opens the screens for adding and editing one.
 * getData starts one coroutine that collects the view model's PagingData flow for the current
 * searchQuery into the adapter, and cancels any earlier one. Searching, cancelling a search,
 * pull-to-refresh, the error dialog's retry and returning to the page all feed back into getData.
 * The adapter's load-state listener drives the view model's loading flag and shows the no-network
 * dialog. The adapter is built in onCreate and attached in onViewCreated, and getViewModel must
 * have run before any load, since that call sets expensesViewModel.
 */
package com.velmetix.small_business.ui.expenses.listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.expenses.listing.ExpensesResponseData
import com.velmetix.small_business.ui.expenses.ExpensesBaseFragment
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.ui.expenses.adapters.ExpensesAdapter
import com.velmetix.small_business.ui.expenses.add.AddEditExpensesActivity
import com.velmetix.small_business.ui.expenses.add.AddExpensesWizardActivity
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.showNoNetworkDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * Acts both as the operations provider that the parent fragment holds and as the click listener
 * that the adapter calls for each row.
 */
@AndroidEntryPoint
class ExpensesFragment : Hilt_ExpensesFragment(),
    ExpensesBaseFragment.OnExpensesOperationsProvider, ExpensesAdapter.OnClickListener {

    // Looked up, not passed in, so the framework can re-create this page with no arguments.
    val expensesBaseFragment get() = requireParentFragment() as ExpensesBaseFragment

    /**
     * Hilt injects this when the fragment attaches, so initVars can use it in onCreate.
     */
    @Inject
    lateinit var dateUtility: DateUtility

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private var noExpensesLayout: LinearLayout? = null
    private lateinit var expensesAdapter: ExpensesAdapter
    /**
     * Set in onStop and cleared in onResume, so the list reloads once after the user comes back,
     * for example from the add or edit screen. The first onResume does not reload, because
     * onViewCreated has already fetched.
     */
    private var refreshDataFlag = false
    private lateinit var expensesViewModel: ExpensesViewModel
    private var getDataJob: Job? = null
    private lateinit var searchEditText: EditText
    private lateinit var cancelBtn: ImageView
    /**
     * The last submitted query, trimmed, which retry, refresh and resume all reuse.
     */
    private var searchQuery = ""

    override fun getFragmentView() = R.layout.fragment_expenses

    /**
     * Has the side effect of setting expensesViewModel, which getData and the load-state listener
     * read.
     */
    override fun getViewModel(): ExpensesViewModel {
        expensesViewModel = ViewModelProvider(this)[ExpensesViewModel::class.java]
        return expensesViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun getErrorCallBack() = object : ErrorCallBack {
        override fun onClickTryAgain() {
            getData(searchQuery)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initVars()

        // Throws ClassCastException if the parent fragment is not an ExpensesBaseFragment.
        expensesBaseFragment.setInitiateExpensesProvider(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        getData(searchQuery)
    }

    override fun onResume() {
        super.onResume()

        if (refreshDataFlag) {
            getData(searchQuery)
            refreshDataFlag = false
        }
    }

    override fun onStop() {
        super.onStop()

        refreshDataFlag = true
    }

    private fun initVars() {
        refreshDataFlag = false
        // Built once per fragment instance, so the same adapter is attached again if the view is
        // re-created.
        expensesAdapter = ExpensesAdapter(this, dateUtility)
    }

    private fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.fragment_expenses_refresh_layout)
        recyclerView = view.findViewById(R.id.fragment_expenses_recycler)
        searchEditText = view.findViewById(R.id.search_layout_edit_text)
        cancelBtn = view.findViewById(R.id.search_layout_cancel_btn)

        addSearchListener()
        setupRecyclerView()
        setupRefreshLayout()

        cancelBtn.setOnClickListener {
            cancelSearch()
        }

        view.findViewById<FloatingActionButton>(R.id.fragment_expenses_fab).setOnClickListener {
            startActivity(Intent(requireActivity(), AddExpensesWizardActivity::class.java).apply {
                putExtra("edit_flag", false)
            })
        }
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = expensesAdapter
        recyclerView.isNestedScrollingEnabled = false

        expensesAdapter.addLoadStateListener {
            // Takes the first append or prepend error, checking the source states before the
            // combined ones. Refresh errors are not looked at here.
            val errorState = if (it.source.append is LoadState.Error) it.source.append as LoadState.Error
            else if (it.source.prepend is LoadState.Error) it.source.prepend as LoadState.Error
            else if (it.append is LoadState.Error) it.append as LoadState.Error
            else if (it.prepend is LoadState.Error) it.prepend as LoadState.Error
            else null

            // While a refresh is loading, the progress comes from the view model's flag. Otherwise
            // the flag is cleared and an append or prepend error opens the dialog, whose retry
            // reloads with searchQuery.
            if (it.refresh is LoadState.Loading) {
                expensesViewModel.loading.value = true
            } else {

                expensesViewModel.loading.value = false

                errorState?.apply { requireContext().showNoNetworkDialog(getErrorCallBack()) }
            }
        }
    }

    private fun setupRefreshLayout() {
        refreshLayout.setOnRefreshListener {

            // Empties the list first, so old rows are not shown while the new load runs.
            expensesAdapter.submitData(lifecycle, PagingData.empty())

            getData(searchQuery)

            // Hides the swipe spinner at once. Progress from here on is shown through the view
            // model's loading flag.
            refreshLayout.isRefreshing = false
        }
    }

    private fun getData(searchKeyword: String) {
        // Make sure we cancel the previous job before creating a new one
        getDataJob?.cancel()
        getDataJob = lifecycleScope.launch {
            // collectLatest drops work on an older PagingData as soon as the flow emits a newer
            // one.
            expensesViewModel.getExpenses(searchKeyword).collectLatest {
                // Each new PagingData scrolls back to the top, so a new search or reload never
                // opens mid-list; first, as submitData suspends while this PagingData is shown.
                recyclerView.smoothScrollToPosition(0)
                expensesAdapter.submitData(it)
            }
        }
    }

    private fun addSearchListener() {
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Shows the cancel button for any edit. cancelSearch relies on hiding it only
                // after its setText call, which also fires this.
                cancelBtn.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}

        })

        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)

                searchEditText.clearFocus()

                // The query is trimmed, so "  rent " is sent as "rent".
                searchQuery = searchEditText.text.toString().trim()
                expensesAdapter.submitData(lifecycle, PagingData.empty())
                getData(searchQuery)
                return@setOnEditorActionListener true
            } else false
        }
    }

    private fun cancelSearch() {
        searchEditText.setText("")
        searchEditText.clearFocus()

        searchQuery = ""
        // Must come after setText, because setText's change callback makes the button visible
        // again.
        cancelBtn.visibility = View.GONE
        expensesAdapter.submitData(lifecycle, PagingData.empty())
        getData(searchQuery)
    }

    /**
     * Opens the editor in edit mode for the tapped expense's id. The add button passes the same
     * flag set to false.
     */
    override fun onExpensesClickListener(item: ExpensesResponseData) {
        startActivity(Intent(requireActivity(), AddEditExpensesActivity::class.java).apply {
            putExtra("expenses_id_key", item.id)
            putExtra("edit_flag", true)
        })
    }

    override fun onShowExpensesChecked(showMyExpense: Boolean) {

    }

}
