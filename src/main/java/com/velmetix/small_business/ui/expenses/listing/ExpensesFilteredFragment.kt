/*
 * Shows a paged, searchable list of expenses inside a parent ExpensesBaseFragment and reloads it
 * when the search text, the "only my expenses" toggle, a pull-to-refresh, a retry or a return to
 * the screen changes what should be shown. Every reload goes through getData, which cancels the
 * previous collection and feeds a fresh PagingData flow, ordered by "date", from the view model
 * into the adapter. searchQuery and showMyExpenses are the shared filter state that each path
 * hands to getData. The adapter's load-state listener drives the view model's loading flag and
 * opens a no-network dialog whose retry calls getData again.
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
import com.velmetix.small_business.data.model.expenses.listing.filtered.Grouping
import com.velmetix.small_business.ui.expenses.ExpensesBaseFragment
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.ui.expenses.adapters.ExpensesFilteredAdapter
import com.velmetix.small_business.ui.expenses.adapters.ExpensesGroupedAdapter
import com.velmetix.small_business.ui.expenses.add.AddEditExpensesActivity
import com.velmetix.small_business.ui.expenses.add.AddExpensesWizardActivity
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.showNoNetworkDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ExpensesFilteredFragment : Hilt_ExpensesFilteredFragment(),
    ExpensesBaseFragment.OnExpensesOperationsProvider, ExpensesGroupedAdapter.OnClickListener {

    // Looked up, not passed in, so the framework can re-create this page with no arguments.
    val expensesBaseFragment get() = requireParentFragment() as ExpensesBaseFragment

    /**
     * Assigned only inside getViewModel, so getData and the load-state listener throw if they run
     * before getViewModel has been called.
     */
    private lateinit var expensesViewModel: ExpensesViewModel

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var noExpensesLayout: LinearLayout
    private lateinit var searchEditText: EditText
    private lateinit var cancelBtn: ImageView

    @Inject
    lateinit var dateUtility: DateUtility

    private lateinit var recyclerView: RecyclerView
    private lateinit var expensesFilteredAdapter: ExpensesFilteredAdapter

    /**
     * Set in onStop and consumed in onResume, so a reload happens only after the screen was fully
     * hidden, not on the first resume after creation.
     */
    private var refreshDataFlag = false

    /**
     * Holds the single running collection, so two flows never feed the adapter at once.
     */
    private var getDataJob: Job? = null

    override fun getViewModel(): ExpensesViewModel {
            // Scoped to this fragment, so repeated calls return the same instance while the
            // fragment lives.
            expensesViewModel = ViewModelProvider(this)[ExpensesViewModel::class.java]
            return expensesViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun getFragmentView(): Int = R.layout.fragment_expenses

    override fun getErrorCallBack(): ErrorCallBack {
            return object : ErrorCallBack {
                /**
                 * Retries with the current filter values, so a failed search is repeated as it
                 * was.
                 */
                override fun onClickTryAgain() {
                    getData(searchQuery, showMyExpenses)
                }

            }
    }

    /**
     * Holds the trimmed text from the last search action. It is reset to empty by cancelSearch.
     */
    private var searchQuery:String=""

    private var showMyExpenses: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVars()
        // Registers this page with the parent, which can then call onShowExpensesChecked.
        expensesBaseFragment.setInitiateExpensesByDateProvider(this)
    }

    /**
     * Gets invoked when the view is available for the fragment
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        getData(searchQuery, showMyExpenses)

    }

    /*
   * fires when the user comes back to this screen after it was stopped,
   * e.g. after adding or updating an expense, and reloads the list.
   * */
    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false, so this does not repeat the load already
        // started in onViewCreated.
        if (refreshDataFlag) {
            getData(searchQuery, showMyExpenses)
            refreshDataFlag = false
        }
    }

    override fun onStop() {
        super.onStop()
        refreshDataFlag = true
    }

    private fun initVars() {
        refreshDataFlag = false
        // Built in onCreate, so one adapter outlives view re-creation and is attached to each new
        // RecyclerView in setupRecyclerView.
        expensesFilteredAdapter = ExpensesFilteredAdapter(dateUtility, this)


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

        // Opens the wizard for a new expense. When the user comes back, onStop and onResume
        // trigger a reload.
        view.findViewById<FloatingActionButton>(R.id.fragment_expenses_fab).setOnClickListener {
            startActivity(Intent(requireActivity(), AddExpensesWizardActivity::class.java).apply {
                putExtra("edit_flag", false)
            })
        }

    }

    private fun setupRecyclerView() {

        recyclerView.adapter = expensesFilteredAdapter
        recyclerView.isNestedScrollingEnabled = false

        // The loading flag mirrors only the refresh state. For example, if fetching the next page
        // fails, append becomes Error and the dialog appears once refresh is no longer loading.
        expensesFilteredAdapter.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.Loading)
                expensesViewModel.loading.value = true
            else {
                expensesViewModel.loading.value = false

                // The first matching case wins, and only whether an error exists matters, because
                // its value is never read.
                val error = when {
                    loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                    loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    else -> null
                }
                error?.let {
                    requireContext().showNoNetworkDialog(getErrorCallBack())
                }
            }
        }
    }

    private fun setupRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            // Clears the rows at once, so stale results are not shown while the new load runs.
            expensesFilteredAdapter.submitData(lifecycle, PagingData.empty())
            getData(searchQuery, showMyExpenses)
            // Stops the swipe spinner at once, because loading progress is reported through the
            // view model's loading flag.
            refreshLayout.isRefreshing=false
        }

    }

    private fun getData(searchQuery: String, onlyMyExpenses: Boolean) {
        // Cancelling the old job stops results from an earlier query from arriving after those of
        // a newer one.
        getDataJob?.cancel()
        getDataJob = lifecycleScope.launch {
            // collectLatest abandons an older PagingData as soon as a newer one is emitted.
            expensesViewModel.getExpensesFiltered("date",searchQuery, onlyMyExpenses).collectLatest {
                // Scrolls first: submitData suspends while this PagingData is shown.
                recyclerView.smoothScrollToPosition(0)
                expensesFilteredAdapter.submitData(it)
            }
        }
    }

    private fun addSearchListener() {
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Shows the cancel button on any edit. The search itself runs only on the
                // keyboard's search action.
                cancelBtn.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }

        })

        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val mgr =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the soft keyboard so that the results are visible.
                mgr.hideSoftInputFromWindow(searchEditText.windowToken, 0)
                searchEditText.clearFocus()

                // Trims the text, so "  rent " is searched as "rent".
                searchQuery = searchEditText.text.toString().trim()
                expensesFilteredAdapter.submitData(lifecycle, PagingData.empty())
                getData(searchQuery, showMyExpenses)
                // Returning true consumes the search action. Any other action returns false and
                // keeps its default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }
    private fun cancelSearch() {
        searchEditText.setText("")
        searchEditText.clearFocus()
        searchQuery = ""
        // Must come after setText, because setText fires beforeTextChanged, which makes the button
        // visible again.
        cancelBtn.visibility = View.GONE

        expensesFilteredAdapter.submitData(lifecycle, PagingData.empty())
        getData(searchQuery, showMyExpenses)

    }
    override fun onExpensesClickListener(item: Grouping) {

        startActivity(Intent(requireActivity(), AddEditExpensesActivity::class.java).apply {
            // Passes the id as a string and sets edit_flag to true, so the activity opens this
            // expense for editing.
            putExtra("expenses_id_key", item.id.toString())
            putExtra("edit_flag", true)
        })
    }

    override fun onShowExpensesChecked(showMyExpense: Boolean) {
        // Stored so that later reloads from refresh, search, cancel or retry keep the toggle.
        showMyExpenses=showMyExpense
       getData(searchQuery, showMyExpense)
    }

}
