/*
 * Shows the product groups in a list that is reloaded on every resume and on each
 * swipe-to-refresh, and opens other screens from the list and the add button. The view model field
 * is assigned only inside getViewModel, so that call must have happened before getProductGroupList
 * runs in onResume. Each load removes the old observer, triggers the fetch and observes the
 * response again. Success fills the adapter, Failure goes to handleApiError, and every state
 * updates the shared loading flag. Tapping an item opens the items screen for that group, and the
 * add button opens the create and edit screen.
 */
package com.velmetix.small_business.ui.product_groups.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.product_group.all_product_group_list.AllProductGroupModel
import com.velmetix.small_business.data.model.product_group.all_product_group_list.ProductGroupPojo
import com.velmetix.small_business.ui.base.BaseFragment
import com.velmetix.small_business.ui.product_groups.activities.ProductGroupCRUDActivity
import com.velmetix.small_business.ui.product_groups.activities.ProductItemsActivity
import com.velmetix.small_business.ui.product_groups.adapters.ProductGroupsAdapter
import com.velmetix.small_business.ui.product_groups.view_model.ProductGroupViewModel
import com.velmetix.small_business.utils.extensions.handleApiError
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ProductGroupsFragment : Hilt_ProductGroupsFragment(),
    ProductGroupsAdapter.ProductGroupsOnClickListener {

    private lateinit var productGroupsViewModel: ProductGroupViewModel
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var productGroupsAdapter: ProductGroupsAdapter

    override fun getViewModel(): ProductGroupViewModel {
        // The provider is scoped to the activity, so this fragment shares the same view model
        // instance with anything else in that activity that asks for it.
        productGroupsViewModel = ViewModelProvider(requireActivity())[ProductGroupViewModel::class.java]
        return productGroupsViewModel
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this@ProductGroupsFragment
    }

    override fun getFragmentView(): Int {
        return R.layout.fragment_product_groups
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVars()
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        // Because the fetch runs on every resume, coming back from the screens started here always
        // reloads the list.
        getProductGroupList()
    }

    private fun initVars() {
        // The adapter must exist before initViews, because setupRecyclerView attaches it to the
        // list.
        productGroupsAdapter = ProductGroupsAdapter(this@ProductGroupsFragment)
    }

    private fun initViews(view: View) {
        refreshLayout =
            view.findViewById(R.id.products_group_refresh_layout)
        recyclerView = view.findViewById(R.id.products_group_recycler)

        setupRefreshLayout()
        setupRecyclerView()

        view.findViewById<FloatingActionButton>(R.id.products_group_fab).setOnClickListener {
            startActivity(Intent(requireActivity(), ProductGroupCRUDActivity::class.java)
                .apply {
                    // The add button always sends edit_flag as false and passes no group id.
                    putExtra("edit_flag", false)
                })
        }
    }


    private fun getProductGroupList() {
        // Without this removal, each resume or refresh would add another observer, and one
        // response would then be handled several times.
        productGroupsViewModel.productGroupResponse.removeObservers(viewLifecycleOwner)
        productGroupsViewModel.getProductGroupListData()

        productGroupsViewModel.productGroupResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    productGroupsViewModel.loading.value = false
                    // The explicit full notify redraws every row even when the submitted list
                    // matches the previous one.
                    productGroupsAdapter.differ.submitList(response.value.data)
                    productGroupsAdapter.notifyDataSetChanged()
                }

                is Resource.Failure -> {
                    productGroupsViewModel.loading.value = false
                    handleApiError(response)
                }

                is Resource.Loading -> productGroupsViewModel.loading.value = true
            }
        }
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = productGroupsAdapter
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun setupRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            // Clearing the list first empties the screen, so old rows are not shown while the new
            // request loads.
            productGroupsAdapter.differ.submitList(null)
            getProductGroupList()
            // The spinner is hidden at once, without waiting for the response; loading progress is
            // reported only through the view model's loading flag.
            refreshLayout.isRefreshing = false
        }
    }

    override fun productGroupsOnClickListener(item: ProductGroupPojo) {
        startActivity(Intent(requireActivity(), ProductItemsActivity::class.java).apply {
            // The target screen receives the group through these two string keys, so it must read
            // exactly the same key names.
            putExtra("product_group_id_key", item.id)
            putExtra("product_group_name_key", item.name)
        })
    }
}
