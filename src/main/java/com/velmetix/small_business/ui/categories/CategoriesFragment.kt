/*
 * Shows the categories in a list that the user can pull to refresh, add to or open. Each fetch,
 * whether from onResume or a pull-to-refresh, goes through getCategories: it asks the view model
 * to load, observes categoriesResponse, hands the list to the adapter on success and keeps the
 * view model's loading flag in step with every Resource state. A tap on a row comes back through
 * the adapter's listener and opens CategoryItemsActivity with that category's id and name.
 * onViewCreated builds the adapter and views before onResume's first fetch uses them.
 */
package com.velmetix.small_business.ui.categories

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.ui.categories.adapters.CategoriesAdapter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CategoriesFragment : Hilt_CategoriesFragment(),
    CategoriesAdapter.CategoriesOnClickListener {


    private lateinit var categoriesAdapter: CategoriesAdapter
    /**
     * Assigned only inside getViewModel, so getCategories depends on that having run first.
     */
    private lateinit var categoriesViewModel: CategoriesViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout

    override fun getFragmentView():Int {
        return R.layout.fragment_categories
    }

    override  fun getViewModel(): CategoriesViewModel {
        // Scoped to the host activity, so this instance is shared with anything else in that
        // activity that asks the same provider for it.
        categoriesViewModel = ViewModelProvider(requireActivity()).get(CategoriesViewModel::class.java)
        return categoriesViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }
    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVars()
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        // Fetching here reloads the list each time the user comes back from the add or item
        // screens.
        getCategories()
    }


    private fun initVars() {
        // Passing this fragment as the listener is what routes row taps to
        // categoriesOnClickListener.
        categoriesAdapter = CategoriesAdapter(this)
    }

    private fun initViews(v:View){
        refreshLayout = v.findViewById(R.id.fragment_categories_refresh_layout)
        recyclerView = v.findViewById(R.id.fragment_categories_recycler)
        setupRefreshLayout()
        setupRecyclerView()
        val goToAddCategoryActivity = v.findViewById<FloatingActionButton>(R.id.fragment_categories_fab)
        goToAddCategoryActivity.setOnClickListener {
            val intent = Intent(requireActivity(), AddCategoryActivity::class.java)
            intent.putExtra("edit_flag",false)
            startActivity(intent)
        }

    }


    private fun getCategories(){
        // Clearing earlier observers first keeps repeated resumes and refreshes from stacking up
        // observers that would each handle the same response.
        categoriesViewModel.categoriesResponse.removeObservers(viewLifecycleOwner)
        categoriesViewModel.getCategories()
        categoriesViewModel.categoriesResponse.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Resource.Success -> {
                    categoriesViewModel.loading.value = false
                    categoriesAdapter.differ.submitList(it.value.data)
                    categoriesAdapter.notifyDataSetChanged()
                }
                is Resource.Failure -> {
                    categoriesViewModel.loading.value = false
                }
                is Resource.Loading -> {
                    categoriesViewModel.loading.value = true
                }
            }
        })
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = categoriesAdapter
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Emptying the list first keeps stale rows off screen while the new fetch runs.
                categoriesAdapter.differ.submitList(null)
                getCategories()
                // The swipe spinner is stopped at once; ongoing progress is tracked by the view
                // model's loading flag instead.
                refreshLayout.isRefreshing = false
            }
        })
    }

    override fun categoriesOnClickListener(item: CategoryResponseData) {
        val intent = Intent(requireActivity() , CategoryItemsActivity::class.java)
        intent.putExtra("category_id_key",item.id)
        intent.putExtra("category_name_key",item.attributes.name)
        startActivity(intent)
    }


}
