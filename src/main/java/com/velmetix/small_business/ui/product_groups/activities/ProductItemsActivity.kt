/*
 * Shows the services of one product group, loaded by the id passed in the intent, and lets the
 * user refresh the list, open a service, add one, edit the group or delete it. onCreate reads the
 * id and name extras and builds the views. onResume and swipe-to-refresh reload the details
 * through the view model's LiveData, and each Success result fills the adapter, replaces the
 * toolbar title and stores the service count. Delete goes through a confirmation dialog and only
 * reaches the server when the last load reported zero services; a successful delete closes the
 * screen. For both requests the shared loading flag is set true on Loading and false on Success or
 * Failure.
 */
package com.velmetix.small_business.ui.product_groups.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.product_group.all_product_group_list.Service
import com.velmetix.small_business.data.model.product_group.product_group_details.ProductGroupDetailsModel
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.product_groups.adapters.ProductItemsAdapter
import com.velmetix.small_business.ui.product_groups.view_model.ProductGroupViewModel
import com.velmetix.small_business.utils.extensions.handleApiError

import dagger.hilt.android.AndroidEntryPoint

/**
 * Implements the adapter's click listener, so taps on rows come back to
 * productItemsAdapterOnClickListener at the end of this class.
 */
@AndroidEntryPoint
class ProductItemsActivity : Hilt_ProductItemsActivity(),
    ProductItemsAdapter.ProductItemsAdapterOnClickListener {

    private lateinit var productGroupViewModel: ProductGroupViewModel

    //Activity Views
    private lateinit var toolbar: Toolbar
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    //Recycler View Adapter
    private lateinit var productItemsAdapter: ProductItemsAdapter

    //Activity Data
    private var productGroupId: String = ""
    /**
     * Both strings start empty and get real values only in the success branch of initVars.
     */
    private var productGroupName: String = ""
    private var servicesListSize: Int = -1

    //Override View Model value
    override fun getViewModel(): ProductGroupViewModel {
        // This also sets the field that getProductGroupDetails and deleteProductGroup use, so it must
        // run before either of them.
        productGroupViewModel = ViewModelProvider(this)[ProductGroupViewModel::class.java]
        return productGroupViewModel
    }

    /**
     * No error callback is given here; each request below reports its failures through
     * handleApiError instead.
     */
    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    //Owner of View Model
    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    //Activity Layout
    override fun getContentLayout(): Int {
        return R.layout.activity_product_items
    }

    //On create
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVars()
        // Missing extras: the activity is already finishing and the adapter was never created
        if (isFinishing) return
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and again each time the screen comes back to the front, for example
        // after returning from the CRUD screens, so changes made there show up in this list.
        getProductGroupDetails(productGroupId)
    }

    //Initialize activity data
    private fun initVars() {
        // The !! on the next two lines depend on these null checks. The adapter is created only in
        // this branch, so initViews and the refresh code need this branch to have run.
        if (intent.extras != null && intent.getStringExtra("product_group_id_key") != null && intent.getStringExtra(
                "product_group_name_key"
            ) != null
        ) {
            productGroupId = intent.getStringExtra("product_group_id_key")!!
            productGroupName = intent.getStringExtra("product_group_name_key")!!
            productItemsAdapter = ProductItemsAdapter(this)
        } else {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    //Initialize activity views
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar_with_back)
        refreshLayout = findViewById(R.id.product_items_refresh_layout)
        recyclerView = findViewById(R.id.product_items_recycler)
        setupToolBar()
        setupRefreshLayout()
        setupRecyclerView()
        // Opens ProductItemCRUDActivity with only the group id and name, with no product id and no
        // edit_flag, unlike the row click below.
        findViewById<FloatingActionButton>(R.id.product_items_fab).apply {
            setOnClickListener {
                startActivity(
                    Intent(this@ProductItemsActivity, ProductItemCRUDActivity::class.java).apply {
                        putExtra("product_group_id_key", productGroupId)
                        putExtra("product_group_name_key", productGroupName)
                    }
                )
            }
        }
    }

    //Setup the toolbar layout and data
    private fun setupToolBar() {
        setSupportActionBar(toolbar)
        // Starts with the name from the intent; updateUI replaces it with the server's name once a
        // load succeeds.
        findViewById<TextView>(R.id.toolbar_with_back_title).text = productGroupName
        // The !! calls rely on setSupportActionBar above. The built-in title is turned off because
        // the title is shown in the toolbar's own TextView.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Only this menu's edit and delete items are handled in onOptionsItemSelected; any other
        // item falls through to super.
        menuInflater.inflate(R.menu.category_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.category_menu_edit -> {
                goToEditProductGroup(productGroupId, productGroupName)
                true
            }
            R.id.category_menu_delete -> {
                showDeleteDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    //Setup the recycler View and its adapter
    private fun setupRecyclerView() {
        recyclerView.adapter = productItemsAdapter
        recyclerView.isNestedScrollingEnabled = false
    }

    //Setup the refresh layout
    private fun setupRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            // Empties the list so old rows are not shown during the reload. The spinner is then
            // hidden at once, not when the request finishes.
            productItemsAdapter.differ.submitList(null)
            getProductGroupDetails(productGroupId)
            refreshLayout.isRefreshing = false
        }
    }

    //Get the product group details from the product group id
    private fun getProductGroupDetails(productGroupId: String) {
        // Without this, every call from onResume and from refresh would add another observer, and
        // one result would run updateUI several times.
        productGroupViewModel.productGroupDetailsResponse.removeObservers(this)
        // observe also delivers the value LiveData already holds, so the observer can get a result
        // from the previous load right away, before the new one arrives.
        productGroupViewModel.getProductGroupDetails(productGroupId)
        productGroupViewModel.productGroupDetailsResponse
            .observe(this) { result ->
                when (result) {
                    is Resource.Success -> {
                        productGroupViewModel.loading.value = false
                        updateUI(result.value)
                        // Delete reads this value. It stays -1 (not known) until the first Success
                        // arrives, and after that it holds the size from the most recent load.
                        servicesListSize = result.value.data.services.size
                    }

                    is Resource.Failure -> {
                        productGroupViewModel.loading.value = false
                        this.handleApiError(result)
                    }

                    is Resource.Loading -> productGroupViewModel.loading.value = true
                }
            }

    }

    //Update the UI with the fetched data
    private fun updateUI(productGroupDetailsModel: ProductGroupDetailsModel) {
        findViewById<TextView>(R.id.toolbar_with_back_title).text =
            productGroupDetailsModel.data.name
        // submitList gives the list to the adapter's differ, and notifyDataSetChanged then rebinds
        // every row.
        productItemsAdapter.differ.submitList(productGroupDetailsModel.data.services)
        productItemsAdapter.notifyDataSetChanged()
    }

    //Delete the product group if it has no services
    private fun deleteProductGroup(productGroupId: String) {
        // lang value for server : "ar" OR "en"
        val pref = SessionManager(this).getUserLocalePref()
        // Any stored value other than "en" is sent as "ar"; for example, a preference of "fr"
        // becomes "ar".
        val lang = if (pref != "en") "ar" else "en"
        // Keeps repeated confirmations of the dialog from piling up observers on the delete
        // response.
        productGroupViewModel.deleteProductGroupResponse.removeObservers(this)
        // Only a count of exactly zero sends the request. The -1 used before the first load and
        // any positive count show the message instead; a group with 3 services, for example, only
        // gets the toast.
        if (servicesListSize == 0) {
            productGroupViewModel.deleteProductGroup(productGroupId, lang)
        } else {
            Toast.makeText(
                this,
                getString(R.string.delete_product_group_mess),
                Toast.LENGTH_SHORT
            ).show()
        }
        // The observer is registered after the branch above, so it is attached whether or not a
        // request was sent.
        productGroupViewModel.deleteProductGroupResponse
            .observe(this) { result ->
                when (result) {
                    is Resource.Success -> {
                        productGroupViewModel.loading.value = false
                        Toast.makeText(
                            this,
                            getString(R.string.product_group_deleted),
                            Toast.LENGTH_LONG
                        ).show()
                        // Closes this screen after a successful delete, since the group it shows
                        // no longer exists.
                        finish()
                    }

                    is Resource.Failure -> {
                        productGroupViewModel.loading.value = false
                        this.handleApiError(result)
                    }

                    is Resource.Loading -> productGroupViewModel.loading.value = true

                }
            }
    }

    //Show dialog for delete confirmation
    private fun showDeleteDialog() {
        // The dialog is created first and its buttons are set on the AlertDialog itself, so the
        // cancel handler can refer to alertDialog.
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.delete_product_group_item))
        alertDialog.setMessage(getString(R.string.sure_to_delete_product_group_item))
        // Confirming only calls deleteProductGroup, which still applies the zero-services check
        // before anything is sent.
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE, getString(R.string.delete)
        ) { _, _ ->
            deleteProductGroup(productGroupId)
        }
        alertDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel)
        ) { _, _ ->
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    //Navigation to ProductGroupCRUDActivity to edit the product group data
    private fun goToEditProductGroup(productGroupId: String, productGroupName: String) {
        startActivity(
            Intent(this, ProductGroupCRUDActivity::class.java).apply {
                putExtra("product_group_id_key", productGroupId)
                putExtra("product_group_name_key", productGroupName)
                putExtra("edit_flag", true)
            }
        )
    }

    //Handle the on click of the recycler view
    override fun productItemsAdapterOnClickListener(item: Service) {
        startActivity(
            Intent(this, ProductItemCRUDActivity::class.java).apply {
                putExtra("product_group_id_key", productGroupId)
                putExtra("product_group_name_key", productGroupName)
                // The service id is sent as a String, the same type this screen uses for the group
                // id.
                putExtra("product_id_key", item.id.toString())
                putExtra("product_name_key", item.name)
                putExtra("edit_flag", true)
            }
        )
    }

}
