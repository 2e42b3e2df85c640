/*
 * Shows a paged list of incomes in a swipe-to-refresh RecyclerView and opens the add and details
 * screens. The view model is scoped to the host activity and assigned only in getViewModel, so
 * that must run before getIncome reads it. getIncome collects the view model's income flow into
 * IncomeAdapter, and both onResume and a pull-to-refresh clear the list before starting it again.
 * initVars creates the adapter, so it has to run before initViews attaches it and before onResume
 * submits to it. Taps on grouped rows come back through this fragment's OnClickListener
 * implementation.
 */
package com.velmetix.small_business.ui.incomes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.income.listing.Grouping
import com.velmetix.small_business.ui.incomes.adapters.IncomeAdapter
import com.velmetix.small_business.ui.incomes.adapters.IncomeGroupedAdapter
import com.velmetix.small_business.ui.incomes.add.AddIncomeActivity
import com.velmetix.small_business.ui.incomes.details.IncomeDetailsActivity
import com.velmetix.small_business.utils.DateUtility
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class IncomesFragment : Hilt_IncomesFragment(), IncomeGroupedAdapter.OnClickListener {

    private lateinit var incomeViewModel: IncomeViewModel
    private var refreshDataFlag = false
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var incomeAdapter: IncomeAdapter
    /**
     * Holds the running collector so the next getIncome call can cancel it rather than leave two
     * collectors submitting to one adapter.
     */
    private var getIncomeJob: Job? = null

    @Inject
    lateinit var dateUtility: DateUtility

    override fun getFragmentView(): Int {
        return R.layout.fragment_incomes
    }

    /**
     * Inflates the same layout that getFragmentView reports.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_incomes, container, false)
    }

    override fun getViewModel(): IncomeViewModel {
        // Scoping to requireActivity() returns the activity's instance, so it outlives this
        // fragment's view and is the same one other fragments of that activity get.
        incomeViewModel = ViewModelProvider(requireActivity()).get(IncomeViewModel::class.java)
        return incomeViewModel
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getCurrentOwner(): LifecycleOwner {
       return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initVars()
        initViews(view)
    }

    override fun onResume() {
        super.onResume()

        // Submitting an empty PagingData first drops the old pages, so each resume (including the
        // first) starts the list from the top.
        incomeAdapter.submitData(lifecycle, PagingData.empty())
        getIncome()
    }

    override fun onStop() {
        super.onStop()
        refreshDataFlag = true
    }

    private fun initVars() {
        // Passing this fragment as the listener routes row taps to onIncomeClickListener.
        incomeAdapter = IncomeAdapter(dateUtility, this)
        refreshDataFlag = false
    }

    private fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.fragment_income_refresh_layout)
        recyclerView = view.findViewById(R.id.fragment_income_recycler)

        setupRefreshLayout()
        setupRecyclerView()

        val fab: FloatingActionButton = view.findViewById(R.id.fragment_income_fab)
        fab.setOnClickListener {
            val addIncomeIntent = Intent(requireActivity() , AddIncomeActivity::class.java)
            startActivity(addIncomeIntent)
        }
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = incomeAdapter
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun setupRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            incomeAdapter.submitData(lifecycle, PagingData.empty())
            getIncome()
            // The spinner is hidden right after the reload starts, not when new pages arrive.
            refreshLayout.isRefreshing = false
        }
    }

    private fun getIncome() {
        // The previous collector is cancelled first, so only the newest flow submits to the adapter.
        getIncomeJob?.cancel()
        getIncomeJob = lifecycleScope.launch {
            // collectLatest cancels the block still handling the previous PagingData when a newer
            // one is emitted.
            incomeViewModel.income.collectLatest { data ->
                incomeAdapter.submitData(data)
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    override fun onIncomeClickListener(item: Grouping) {
       val incomeDetailsIntent = Intent(requireActivity() , IncomeDetailsActivity::class.java)
        // The id is sent as a String under "income_id_key", so the details screen must read that
        // key as a string.
        incomeDetailsIntent.putExtra("income_id_key" , item.id.toString())
        startActivity(incomeDetailsIntent)
    }

}
