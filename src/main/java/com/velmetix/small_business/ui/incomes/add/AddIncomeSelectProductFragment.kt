/*
 * First wizard step: lists income products, and on a tap it records the choice and moves to the
 * optional-values step. The view model comes from the activity's ViewModelProvider, so it is the
 * same IncomeViewModel that the host activity fills with products. A tap stores the selected
 * product, navigates, and advances the activity's stepper so it stays in line with the back stack
 * the activity pops.
 */
package com.velmetix.small_business.ui.incomes.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.income.product.IncomeProductData
import com.velmetix.small_business.ui.base.BaseFragment
import com.velmetix.small_business.ui.incomes.IncomeViewModel
import com.velmetix.small_business.ui.incomes.adapters.IncomeProductsAdapter
import com.tayfuncesur.stepper.Stepper

class AddIncomeSelectProductFragment : BaseFragment<IncomeViewModel>(), IncomeProductsAdapter.IncomeProductsAdapterOnClickListener {

    private lateinit var incomeViewModel: IncomeViewModel
    private lateinit var productsRecycler: RecyclerView
    private lateinit var incomeProductsAdapter: IncomeProductsAdapter


    /**
     * incomeViewModel is assigned only here, so this must run before initVars reads it.
     */
    override fun getViewModel(): IncomeViewModel {
        incomeViewModel = ViewModelProvider(requireActivity()).get(IncomeViewModel::class.java)
        return incomeViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = requireActivity()

    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun getFragmentView(): Int = R.layout.fragment_add_income_select_product

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getFragmentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVars()
        initViews(view)
    }

    private fun initVars() {
        incomeProductsAdapter = IncomeProductsAdapter(this)
        // Observing with viewLifecycleOwner drops the observer when this view is destroyed and
        // adds it again on the next onViewCreated.
        incomeViewModel.productsList.observe(viewLifecycleOwner, Observer {
            incomeProductsAdapter.differ.submitList(it)
            incomeProductsAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Must run after initVars, because it attaches the adapter that initVars creates.
     */
    private fun initViews(view: View) {
        productsRecycler = view.findViewById(R.id.fragment_add_income_product_recycler)
        view.findViewById<TextView>(R.id.fragment_add_income_product_title).text =
            getString(R.string.add_income_select_product)
        view.findViewById<Button>(R.id.fragment_add_income_product_cancel_btn).setOnClickListener {
            // Cancel closes the whole wizard activity, not just one step.
            requireActivity().finish()
        }
        productsRecycler.adapter = incomeProductsAdapter
        incomeProductsAdapter.notifyDataSetChanged()
        view.findViewById<ImageView>(R.id.fragment_add_income_product_back_btn).setOnClickListener {
            // Back goes through the activity's onBackPressed, so it pops a step and moves the
            // stepper back in the same way as the system back key.
            requireActivity().onBackPressed()
        }
    }

    override fun incomeProductsAdapterOnClickListener(item: IncomeProductData) {
        incomeViewModel.setSelectedProduct(item)
        productsRecycler.findNavController().navigate(R.id.action_fragment_add_income_product_to_optional_values)
        // The stepper is looked up in the activity's layout. If no activity is attached, the safe
        // calls skip moving it forward.
        this.activity?.findViewById<Stepper>(R.id.activity_add_income_wizard_stepper)?.forward()
    }
}
