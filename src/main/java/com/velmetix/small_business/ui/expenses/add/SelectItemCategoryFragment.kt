/*
 * Item step of the wizard: it shows the items of the category picked in the previous step and
 * records the chosen item on the shared activity-scoped ExpensesViewModel. The list observer is
 * attached in onResume rather than onViewCreated. This works because onViewCreated, which builds
 * the adapter in initVars, always runs first. Removing and re-adding the observer on every resume
 * keeps a single registration. LiveData then redelivers the current value, so the list is
 * resubmitted each time the screen comes back.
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
import com.velmetix.small_business.data.model.category.listing.CategoryItem
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.ui.expenses.adapters.ItemCategoryDialogAdapter
import com.tayfuncesur.stepper.Stepper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SelectItemCategoryFragment : Hilt_SelectItemCategoryFragment(),
    ItemCategoryDialogAdapter.ItemCategoryDialogOnClickListener {

    private lateinit var expensesViewModel: ExpensesViewModel
    private lateinit var itemCategoriesDialogAdapter: ItemCategoryDialogAdapter
    private lateinit var categoryItemsRecycler: RecyclerView

    /**
     * Activity-scoped, so this returns the same ExpensesViewModel instance the category step wrote
     * to. It is cached for onResume and the click handler.
     */
    override fun getViewModel() = ViewModelProvider(requireActivity())[ExpensesViewModel::class.java].also {
        expensesViewModel = it
    }

    override fun getCurrentOwner(): LifecycleOwner = requireActivity()

    override fun getErrorCallBack(): ErrorCallBack? = null
    override fun getFragmentView() = R.layout.fragment_add_expenses_select_item

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initVars()
        initViews(view)
    }

    private fun initVars() {
            itemCategoriesDialogAdapter = ItemCategoryDialogAdapter(this)
    }

    private fun initViews(view: View) {

        categoryItemsRecycler = view.findViewById(R.id.fragment_select_item_recycler)
        val title = view.findViewById<TextView>(R.id.fragment_select_item_title)
        val btn = view.findViewById<Button>(R.id.fragment_select_item_cancel_btn)
        title.text = getString(R.string.select_item_category)
        // Cancel finishes the activity, ending the whole wizard.
        btn.setOnClickListener { requireActivity().finish() }

        categoryItemsRecycler.adapter = itemCategoriesDialogAdapter
        itemCategoriesDialogAdapter.notifyDataSetChanged()


        view.findViewById<ImageView>(R.id.fragment_select_item_back_btn).setOnClickListener { requireActivity().onBackPressed() }
    }


    override fun onResume() {
        // Reads the items stored by the category step, with one observer owned by the view.
        expensesViewModel.categoryItemsList.removeObservers(viewLifecycleOwner)
        expensesViewModel.categoryItemsList.observe(viewLifecycleOwner) {
            itemCategoriesDialogAdapter.differ.submitList(it)
            itemCategoriesDialogAdapter.notifyDataSetChanged()
        }
        super.onResume()
    }

    /**
     * Called by the adapter on a row tap. It stores the item, navigates to the product step, then
     * advances the activity's stepper. The stepper call is skipped only when no activity is
     * attached.
     */
    override fun itemCategoryDialogOnClickListener(item: CategoryItem) {
        expensesViewModel.setExpensesCategoryItem(item)
        categoryItemsRecycler.findNavController().navigate(R.id.action_fragment_item_category_to_product)
        activity?.findViewById<Stepper>(R.id.activity_add_expenses_wizard_stepper)?.forward()
    }
}
