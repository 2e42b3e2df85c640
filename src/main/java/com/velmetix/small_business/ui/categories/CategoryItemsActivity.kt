/*
 * Shows the items of one category and offers ways to add, edit or delete them, using the category
 * id and name that the launching intent carries. onCreate reads those extras and builds the
 * adapter, then wires up the views. onResume asks the ViewModel for the category details on every
 * return to the screen, so changes made in the add and edit screens show up here. Responses come
 * back through LiveData as Resource states: Loading, Success and Failure switch the ViewModel's
 * loading flag, and Success fills the title and list. Deletion runs only after a confirmation
 * dialog and closes this screen when it succeeds.
 */
package com.velmetix.small_business.ui.categories

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.listing.CategoryDetailsResponse
import com.velmetix.small_business.data.model.category.listing.CategoryItem
import com.velmetix.small_business.ui.categories.adapters.CategoryItemsAdapter

import dagger.hilt.android.AndroidEntryPoint

import org.json.JSONObject

/**
 * Also acts as the adapter's click listener, so tapping a row lands in
 * categoryItemOnClickListener.
 */
@AndroidEntryPoint
class CategoryItemsActivity : Hilt_CategoryItemsActivity(),
    CategoryItemsAdapter.CategoryItemsAdapterOnClickListener {

    /**
     * Assigned only inside getViewModel; getCategoryDetails and deleteCategory read it, so
     * getViewModel must have run before onResume first fetches.
     */
    private lateinit var categoriesViewModel: CategoriesViewModel

    /**
     * Created only in initVars when both extras are present; otherwise it stays uninitialized,
     * which is why onCreate must stop before initViews touches it.
     */
    private lateinit var categoryItemsAdapter: CategoryItemsAdapter

    private lateinit var toolbar: Toolbar
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * Both stay empty only when the extras are missing, and in that case the activity finishes.
     */
    private var categoryId: String = ""
    private var categoryName: String = ""

    override fun getContentLayout(): Int = R.layout.activity_category_items

    override fun getErrorCallBack(): ErrorCallBack? = null

    /**
     * ViewModelProvider scoped to this activity returns the same instance on repeated calls and
     * across configuration changes, and the field is set as a side effect.
     */
    override fun getViewModel(): CategoriesViewModel {
        categoriesViewModel =
            ViewModelProvider(this)[CategoriesViewModel::class.java]
        return categoriesViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_items)
        initVars()
        // Missing extras: the activity is already finishing and the adapter was never created
        if (isFinishing) return
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start and again after returning from the add or edit screens, so the list
        // is refetched each time. An activity that calls finish inside onCreate goes straight to
        // onDestroy, so this does not run for missing extras.
        getCategoryDetails(categoryId)
    }

    private fun initVars() {
        // getStringExtra returns null for an absent key, so both keys must be present for the
        // screen to open.
        if (intent.extras != null && intent.getStringExtra("category_id_key") != null && intent.getStringExtra(
                "category_name_key"
            ) != null
        ) {
            // The non-null assertions rely on the checks just above.
            categoryId = intent.getStringExtra("category_id_key")!!
            categoryName = intent.getStringExtra("category_name_key")!!

            categoryItemsAdapter =
                CategoryItemsAdapter(this@CategoryItemsActivity)
        } else {
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_LONG
            ).show()
            // finish only schedules the close, so control still returns to onCreate, which checks
            // isFinishing.
            finish()
        }

    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar_with_back)
        refreshLayout = findViewById(R.id.activity_category_items_refresh_layout)
        recyclerView = findViewById(R.id.activity_category_items_recycler)

        setupToolBar()
        setupRefreshLayout()
        setupRecyclerView()

        val fab: FloatingActionButton =
            findViewById(R.id.activity_category_items_fab)
        // Opens the add screen with only the category id and name and no edit_flag, unlike the row
        // click, which also sends item fields and edit_flag.
        fab.setOnClickListener {
            val intent = Intent(this, AddCategoryItemActivity::class.java)
            intent.putExtra(
                "category_id_key",
                categoryId
            )
            intent.putExtra(
                "category_name_key",
                categoryName
            )
            startActivity(intent)
        }
    }

    private fun setupToolBar() {
        setSupportActionBar(toolbar)
        val tvTitle = findViewById<TextView>(R.id.toolbar_with_back_title)
        // Starts with the name from the intent; updateUI later replaces it with the name returned
        // by the server.
        tvTitle.text = categoryName
        // setSupportActionBar has just been called, so supportActionBar is non-null here.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // the custom title view replaces the default title
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.category_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The inner return true leaves the function directly; only the else branch uses the when's
        // value.
        return when (item.itemId) {
            R.id.category_menu_edit -> {
                // Sends edit_flag true together with the current id and name.
                goToEditCategory(categoryId, categoryName)
                return true
            }
            R.id.category_menu_delete -> {
                showDeleteDialog()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupRecyclerView() {
        recyclerView.adapter = categoryItemsAdapter
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun setupRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            // Clearing the list first makes the screen look empty until the new response arrives.
            categoryItemsAdapter.differ.submitList(null)
            getCategoryDetails(categoryId)
            // The spinner is hidden at once rather than when the data comes back; progress is
            // tracked through the ViewModel's loading flag instead.
            refreshLayout.isRefreshing = false
        }
    }

    private fun getCategoryDetails(id: String) {
        // Removing earlier observers first leaves this activity with one observer. Without it
        // every onResume would add another, and each response would run updateUI once per
        // observer. A LiveData observer added after the request still receives the latest value
        // once it is active.
        categoriesViewModel.categoryDetailsResponse.removeObservers(this)
        categoriesViewModel.getCategoryDetails(id)
        categoriesViewModel.categoryDetailsResponse.observe(
            this,
            object : Observer<Resource<CategoryDetailsResponse>> {
                // Each state sets loading to match: true on Loading and false on Success or
                // Failure. Other Resource types are ignored.
                override fun onChanged(response: Resource<CategoryDetailsResponse>) {
                    if (response is Resource.Success) {
                        categoriesViewModel.loading.value = false
                        updateUI(response.value)
                    } else if (response is Resource.Failure) {
                        categoriesViewModel.loading.value = false
                        Toast.makeText(
                            this@CategoryItemsActivity,
                            getString(R.string.something_went_wrong),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (response is Resource.Loading) {
                        categoriesViewModel.loading.value = true
                    }
                }
            })
    }

    private fun updateUI(categoryDetails: CategoryDetailsResponse) {
        val tvTitle = findViewById<TextView>(R.id.toolbar_with_back_title)
        tvTitle.text = categoryDetails.name
        // The new list goes through the adapter's differ, which replaces the one cleared on
        // refresh.
        categoryItemsAdapter.differ.submitList(categoryDetails.items)
        categoryItemsAdapter.notifyDataSetChanged()
    }

    private fun deleteCategory(id: String) {
        // Uses the same remove-then-observe pattern as getCategoryDetails, so a second delete
        // attempt does not stack observers.
        categoriesViewModel.deleteCategoryResponse.removeObservers(this)
        categoriesViewModel.deleteCategory(id)
        categoriesViewModel.deleteCategoryResponse.observe(
            this,
            object : Observer<Resource<JSONObject>> {
                override fun onChanged(response: Resource<JSONObject>) {
                    if (response is Resource.Success) {
                        categoriesViewModel.loading.value = false
                        Toast.makeText(
                            this@CategoryItemsActivity,
                            getString(R.string.category_deleted),
                            Toast.LENGTH_LONG
                        ).show()
                        // On success the screen closes, because the category no longer exists.
                        finish()
                    } else if (response is Resource.Failure) {
                        categoriesViewModel.loading.value = false
                        // A network failure has no errorCode and falls to the general message. 422
                        // is reported as the category still having items that depend on it.
                        if (response.errorCode == 422)
                            Toast.makeText(
                                this@CategoryItemsActivity,
                                "${getString(R.string.cant_delete_category)} ${getString(R.string.dependent_items_exsists)}",
                                Toast.LENGTH_LONG
                            ).show()
                        else
                            Toast.makeText(
                                this@CategoryItemsActivity,
                                getString(R.string.something_went_wrong),
                                Toast.LENGTH_LONG
                            ).show()
                    } else if (response is Resource.Loading) {
                        categoriesViewModel.loading.value = true
                    }
                }
            })
    }

    /**
     * The delete request starts only from the positive button, so nothing is sent until the user
     * confirms.
     */
    private fun showDeleteDialog() {
        val deleteDialog = AlertDialog.Builder(this).create()
        deleteDialog.setTitle(getString(R.string.delete_category))
        deleteDialog.setMessage(getString(R.string.sure_to_delete_category))
        deleteDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(R.string.delete)
        ) { _, _ ->
            deleteCategory(categoryId)
        }
        deleteDialog.setButton(
            AlertDialog.BUTTON_NEGATIVE,
            getString(R.string.cancel)
        ) { dialog, which ->
            deleteDialog.dismiss()
        }
        deleteDialog.show()
    }

    private fun goToEditCategory(id: String, name: String) {
        // Opens the category editor rather than the item editor, marked as an edit of the current
        // category.
        val intent = Intent(this, AddCategoryActivity::class.java)
        intent.putExtra("category_id_key", id)
        intent.putExtra("category_name_key", name)
        intent.putExtra("edit_flag", true)
        startActivity(intent)
    }

    /**
     * Sends the category id and name plus the tapped item's id as a string, its code and its name,
     * with edit_flag true, so the item screen gets the row's current values.
     */
    override fun categoryItemOnClickListener(item: CategoryItem) {
        val intent = Intent(this, AddCategoryItemActivity::class.java)
        intent.putExtra(
            "category_id_key",
            categoryId
        )
        intent.putExtra(
            "category_name_key",
            categoryName
        )
        intent.putExtra(
            "category_item_id_key",
            item.id.toString()
        )
        intent.putExtra(
            "category_item_code_key",
            item.code
        )
        intent.putExtra(
            "category_item_name_key",
            item.name
        )
        intent.putExtra("edit_flag", true)
        startActivity(intent)
    }
}
