/*
 * Category step of the add-expense wizard: it lists categories from the activity-scoped
 * ExpensesViewModel and, on a tap, stores the category and its items there before moving on.
 * getViewModel caches the model in expensesViewModel, and initVars reads it, so getViewModel must
 * have run before onViewCreated reaches initVars or the lateinit read throws. Each categoriesList
 * emission refills the adapter and updates itemCategoryMap. The click handler reads that map to
 * hand the chosen category's items to the next screen.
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
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.ui.expenses.ExpensesViewModel
import com.velmetix.small_business.ui.expenses.adapters.CategoriesDialogAdapter
import com.tayfuncesur.stepper.Stepper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SelectCategoryFragment : Hilt_SelectCategoryFragment(),
    CategoriesDialogAdapter.CategoriesDialogOnClickListener {

    private lateinit var expensesViewModel: ExpensesViewModel
    private lateinit var categoriesDialogAdapter: CategoriesDialogAdapter
    private lateinit var categoriesRecycler: RecyclerView
    /**
     * Category id to its items. Entries are overwritten per emission but never removed, so ids
     * from earlier lists stay in the map.
     */
    private val itemCategoryMap = HashMap<String, List<CategoryItem>>()

    /**
     * Scoped to the activity, so every wizard step shares one ExpensesViewModel. It is also cached
     * in expensesViewModel for this fragment's own use.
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

        categoriesDialogAdapter = CategoriesDialogAdapter(this)

        // The observer is owned by the view, so it goes when the view does.
        expensesViewModel.categoriesList.observe(viewLifecycleOwner) { categoriesList ->
            categoriesDialogAdapter.differ.submitList(categoriesList)
            categoriesDialogAdapter.notifyDataSetChanged()
          // Remember each category's items for the next step
          for ( data in categoriesList)
              // A null categoryItems is stored as an empty list, so the lookup in the click
              // handler gets a list, not null, for any id seen here.
              itemCategoryMap[data.id] = data.attributes.categoryItems ?: emptyList()
        }

    }

    private fun initViews(view: View) {

        categoriesRecycler = view.findViewById(R.id.fragment_select_item_recycler)
        val title = view.findViewById<TextView>(R.id.fragment_select_item_title)
        val btn = view.findViewById<Button>(R.id.fragment_select_item_cancel_btn)
        title.text = getString(R.string.select_category)
        // Cancel finishes the whole activity, abandoning the wizard rather than just leaving this
        // step.
        btn.setOnClickListener { requireActivity().finish() }

        categoriesRecycler.adapter = categoriesDialogAdapter
        categoriesDialogAdapter.notifyDataSetChanged()


        view.findViewById<ImageView>(R.id.fragment_select_item_back_btn).setOnClickListener { requireActivity().onBackPressed() }
    }

    /**
     * Called by the adapter when a category row is tapped. It sets both the category and its items
     * before navigating, so the item step finds them in the shared model.
     */
    override fun categoriesDialogOnClickListener(item: CategoryResponseData) {
        expensesViewModel.setExpensesCategory(item)
        // The !! throws if the tapped id never arrived in a categoriesList emission. Keys come
        // from the same lists the adapter displays.
        expensesViewModel.setCategoryItemsList(itemCategoryMap[item.id]!!)

        categoriesRecycler.findNavController().navigate(R.id.action_fragment_category_to_item_category)
        // Advances the activity's stepper; the call is skipped only without an activity.
        activity?.findViewById<Stepper>(R.id.activity_add_expenses_wizard_stepper)?.forward()
    }
}
