/*
 * Runs the add-expense wizard: a navigation host shows the wizard screens while a Stepper tracks
 * the current step. On creation it clears the shared selection indices in Constants, then asks
 * ExpensesViewModel for categories and products and observes their responses. Each response writes
 * the view model's loading flag, which in turn swaps a loading layout for the content layout. Back
 * presses pop one wizard screen and step the Stepper back, or leave the activity once no screens
 * remain.
 */
package com.velmetix.small_business.ui.expenses.add

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.category.listing.CategoryItem
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.utils.data.Constants
import com.tayfuncesur.stepper.Stepper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AddExpensesWizardActivity : Hilt_AddExpensesWizardActivity() {

    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController
    private lateinit var loadingLayout: FrameLayout
    private lateinit var contentLayout: FrameLayout

    /**
     * Moved back one step whenever a wizard screen is popped in onBackPressed, so it stays in line
     * with the navigation back stack.
     */
    protected lateinit var stepper: Stepper

    private lateinit var expensesViewModel: ExpensesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_expenses_wizard)

        initVars()
        initViews()
    }

    private fun initVars() {
        navHostFragment = supportFragmentManager.findFragmentById(
            R.id.activity_add_expenses_wizard_nav_host_fragment
        ) as NavHostFragment
        navController = navHostFragment.findNavController()

        expensesViewModel = ViewModelProvider(this)[ExpensesViewModel::class.java]

        // -1 marks "nothing selected"; these indices live in Constants rather than in this
        // activity, so a value left over from an earlier run would persist and is cleared before
        // any request starts.
        Constants.LAST_SELECTED_CATEGORY_INDEX = -1
        Constants.LAST_SELECTED_CATEGORY_ITEM_INDEX = -1
        Constants.LAST_SELECTED_PRODUCT_INDEX = -1

        getAllData()
    }

    private fun initViews() {
        contentLayout = findViewById(R.id.activity_add_expenses_wizard_content)
        loadingLayout = findViewById(R.id.activity_add_expenses_wizard_loading)

        stepper = findViewById(R.id.activity_add_expenses_wizard_stepper)

        // Observing with the activity as lifecycle owner stops updates once the activity is
        // destroyed.
        expensesViewModel.loading.observe(this) { isLoading ->
            toggleLayouts(isLoading)
        }
    }

    /**
     * Exactly one of the two layouts is visible at a time; GONE, not INVISIBLE, so the hidden
     * layout takes no space.
     */
    private fun toggleLayouts(isViewLoading: Boolean) {
        if (isViewLoading) {
            loadingLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
        } else {
            loadingLayout.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
        }
    }

    private fun getAllData() {
        CoroutineScope(Dispatchers.Main).launch {
            doNetworkCalls()
        }
    }

    // Starts the category and product requests together and waits for both
    suspend fun doNetworkCalls() = coroutineScope {
        listOf(
            async { getCategories() },
            async { getProducts() }
        ).awaitAll()
    }

    fun getCategories() {
        expensesViewModel.getCategories()
        // Both response observers write the same loading flag, so the layouts follow whichever
        // response changed last.
        expensesViewModel.categoriesResponse.observe(this) {
            when (it) {
                is Resource.Success -> {
                    expensesViewModel.loading.value = false
                    val data = it.value.data
                    expensesViewModel.setCategoriesList(data)
                    // Maps each category id to its own items, with null items stored as an empty
                    // list; e.g. ids "1" (two items) and "2" (null items) give {"1" to both items,
                    // "2" to []}. A repeated id keeps the items of its last occurrence.
                    expensesViewModel.setCategoriesItemsMap(
                        HashMap<String, List<CategoryItem>>().apply {
                            data.forEach { item ->
                                put(item.id, item.attributes.categoryItems ?: emptyList())
                            }
                        })
                }
                is Resource.Failure -> {
                    expensesViewModel.loading.value = false
                }
                is Resource.Loading -> {
                    expensesViewModel.loading.value = true
                }
            }
        }
    }

    /**
     * Mirrors getCategories but only stores the product list, with no per-id map.
     */
    fun getProducts() {
        expensesViewModel.getProducts()
        expensesViewModel.productsResponse.observe(this) {
            when (it) {
                is Resource.Success -> {
                    expensesViewModel.loading.value = false
                    val data = it.value.data
                    expensesViewModel.setProductsList(data)
                }
                is Resource.Failure -> {
                    expensesViewModel.loading.value = false
                }
                is Resource.Loading -> {
                    expensesViewModel.loading.value = true
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    /**
     * A non-empty child fragment back stack means an earlier wizard screen exists, so back returns
     * to it and moves the Stepper back one step instead of closing the activity.
     */
    override fun onBackPressed() {
        if ((navController.currentBackStackEntry != null)
            && navHostFragment.childFragmentManager.backStackEntryCount >= 1
        ) {
            navController.popBackStack()
            stepper.back()
        } else {
            navController.navigateUp()
            super.onBackPressed()

            // Cleared when leaving so that the next wizard run starts with no selection.
            Constants.LAST_SELECTED_CATEGORY_ITEM_INDEX = -1
            Constants.LAST_SELECTED_CATEGORY_INDEX = -1
            Constants.LAST_SELECTED_PRODUCT_INDEX = -1
        }
    }
}
