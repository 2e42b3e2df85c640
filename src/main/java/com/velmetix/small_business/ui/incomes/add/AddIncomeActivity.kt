/*
 * Hosts the add-income wizard: a navigation host whose fragments share this activity's
 * IncomeViewModel, plus a stepper indicator that follows the back stack. On creation it starts
 * loading income products. It then watches the view model's loading flag to swap between a loading
 * layout and the content. A back press pops one wizard step and moves the stepper back, or leaves
 * the activity when no step is left to pop.
 */
package com.velmetix.small_business.ui.incomes.add

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.ui.incomes.IncomeViewModel
import com.velmetix.small_business.utils.data.Constants
import com.tayfuncesur.stepper.Stepper

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddIncomeActivity : Hilt_AddIncomeActivity() {

    private lateinit var navController: NavController
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var contentLayout: FrameLayout
    private lateinit var loadingLayout: FrameLayout
    private lateinit var incomeViewModel : IncomeViewModel
    protected lateinit var stepper: Stepper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_income)
        initVars()
        initViews()
    }

    /**
     * Must run before initViews, which observes incomeViewModel.loading and so needs the view
     * model assigned here.
     */
    private fun initVars() {
        navHostFragment = supportFragmentManager.findFragmentById(R.id.activity_add_income_wizard_nav_host_fragment) as NavHostFragment
        navController = navHostFragment.findNavController()
        incomeViewModel = ViewModelProvider(this).get(IncomeViewModel::class.java)
        // The index is a shared static value, so it is reset when the wizard starts and a choice
        // from an earlier run does not carry over.
        Constants.LAST_SELECTED_INCOME_PRODUCT_INDEX = -1
        getProducts()
    }

    private fun initViews() {
        contentLayout = findViewById(R.id.activity_add_income_wizard_content)
        loadingLayout = findViewById(R.id.activity_add_income_wizard_loading)
        stepper = findViewById(R.id.activity_add_income_wizard_stepper)
        incomeViewModel.loading.observe(this, Observer { isLoading ->
            toggleLayouts(isLoading)
        })
    }

    private fun getProducts() {
        incomeViewModel.getIncomeProducts()
        // Loading sets the loading flag to true, and Success and Failure set it to false. Only
        // Success stores the product list that the select-product fragment observes.
        incomeViewModel.incomeProductsResponse.observe(this, Observer { incomeProductResponse ->
            when(incomeProductResponse){
                is Resource.Success -> {
                    incomeViewModel.loading.value = false
                    incomeViewModel.setProductsList(incomeProductResponse.value.data)
                }
                is Resource.Failure -> {
                    incomeViewModel.loading.value = false
                }
                is Resource.Loading -> {
                    incomeViewModel.loading.value = true
                }
            }
        })
    }

    private fun toggleLayouts(isLoading: Boolean) {
        if (isLoading){
            loadingLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
        }else {
            loadingLayout.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    override fun onBackPressed() {
            val currentDestination = navController.currentBackStackEntry
            // A step is popped only when a current entry exists and the nav host's child fragment
            // manager holds at least one back-stack entry. The stepper moves back by one to match.
            if(currentDestination!=null && navHostFragment.childFragmentManager.backStackEntryCount>=1) {
                navController.popBackStack()
                stepper.back()
            } else {
                navController.navigateUp()
                super.onBackPressed()
                // Reset again on leaving, so the next wizard run starts from the same value.
                Constants.LAST_SELECTED_INCOME_PRODUCT_INDEX = -1
            }
    }
}
