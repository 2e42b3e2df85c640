/*
 * Shows the product-picking step of the add-expense wizard. A RecyclerView lists products from the
 * activity-scoped ExpensesViewModel. Tapping a product stores it on that shared view model,
 * navigates to the optional-details step and advances the stepper. Cancel finishes the whole
 * activity, and back returns one step.
 */
package com.velmetix.small_business.ui.expenses.add

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.product.ProductResponseData
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.ui.expenses.adapters.ProductsDialogAdapter
import com.tayfuncesur.stepper.Stepper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SelectProductFragment : Hilt_SelectProductFragment(), ProductsDialogAdapter.ProductsDialogOnClickListener {

    /**
     * Assigned only inside getViewModel, yet onResume and the click handler read it, so
     * getViewModel must have run before them or the lateinit access throws.
     */
    private lateinit var expensesViewModel: ExpensesViewModel
    /**
     * Scoped to the activity, not the fragment, so every wizard step gets the same
     * ExpensesViewModel instance and sees the product chosen here.
     */
    override fun getViewModel(): ExpensesViewModel {
            expensesViewModel =
                ViewModelProvider(requireActivity()).get(ExpensesViewModel::class.java)
            return expensesViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return requireActivity()
    }


    private lateinit var productsRecycler: RecyclerView
    private lateinit var productsAdapter: ProductsDialogAdapter

    /**
     * initVars must run before initViews, because initViews attaches productsAdapter, which stays
     * unassigned until initVars creates it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initVars()
        initViews(view)

    }

    /**
     * No error callback is supplied for this screen.
     */
    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun getFragmentView(): Int {
        return R.layout.fragment_add_expenses_select_item
    }

    private fun initVars() {
        // Passing the fragment as listener routes row taps to productsDialogOnClickListener.
        productsAdapter = ProductsDialogAdapter(this)

    }

    private fun initViews(view: View) {

        productsRecycler = view.findViewById(R.id.fragment_select_item_recycler)
        val pageTitle = view.findViewById<TextView>(R.id.fragment_select_item_title)

        pageTitle.setText(getString(R.string.select_product))
        // Cancel ends the host activity, leaving the whole wizard rather than just this step.
        view.findViewById<Button>(R.id.fragment_select_item_cancel_btn).setOnClickListener {
            //..close the activity
            requireActivity().finish()
        }

        productsRecycler.setAdapter(productsAdapter)
        productsAdapter.notifyDataSetChanged()

        view.findViewById<ImageView>(R.id.fragment_select_item_back_btn).setOnClickListener {
            //..go to previous step
            requireActivity().onBackPressed()
        }
    }

    override fun onResume() {
        // Removing earlier observers first keeps a single observer per view; otherwise each resume
        // would add another and every emission would be submitted repeatedly.
        expensesViewModel.productsList.removeObservers(viewLifecycleOwner)
        expensesViewModel.productsList.observe(viewLifecycleOwner) { productsList ->
            //show the products recycler
            productsAdapter.differ.submitList(productsList)
            productsAdapter.notifyDataSetChanged()
        }
        super.onResume()
    }

    /**
     * The product is stored before navigating, so the next fragment, which shares the view model,
     * can already read it.
     */
    override fun productsDialogOnClickListener(item: ProductResponseData) {
        //..set the product for the expense object
        expensesViewModel.setExpensesProduct(item)

        //..go to navigate to another fragment to pick the optional params
        productsRecycler.findNavController().navigate(R.id.action_fragment_product_to_optional)
        // May be null if the activity is detached; the indicator then stays where it is.
        activity?.findViewById<Stepper>(R.id.activity_add_expenses_wizard_stepper)?.forward()

    }
}
