/*
 * Shows a home dashboard of income, expenses, payments, net and year figures that AuthViewModel
 * loads, with cards that open the detail and stats screens. onViewCreated binds the views,
 * attaches click listeners and observes homeDataLive. onResume asks for fresh data each time the
 * screen returns, so the observer redraws the figures on every Success. authViewModel is assigned
 * only in getViewModel, so that call must come before onViewCreated reads it, or the lateinit
 * access throws.
 */
package com.velmetix.small_business.ui.home.home_fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.card.MaterialCardView
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.extensions.handleApiError

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HomeScreenFragment : Hilt_HomeScreenFragment() {

    private lateinit var authViewModel: AuthViewModel

    private lateinit var incomeValueTV: TextView
    private lateinit var expensesValueTV: TextView
    private lateinit var paymentsValueTV: TextView

    private lateinit var expensesStatsHomeBtn: MaterialCardView
    private lateinit var incomeStatsHomeBtn: MaterialCardView
    private lateinit var expensesCardView: MaterialCardView
    private lateinit var paymentsCardView: MaterialCardView
    private lateinit var yearValueTV: TextView
    private lateinit var netValueTV: TextView
    private lateinit var incomeCardView: MaterialCardView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the listeners below, because every view field is lateinit and unset
        // until initViews assigns it.
        initViews()

        expensesCardView.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.navigation_expenses)
        }
        paymentsCardView.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.navigation_payments)
        }
        incomeCardView.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.navigation_incomes)
        }

        expensesStatsHomeBtn.setOnClickListener {
            // The loading flag is raised on baseViewModel rather than authViewModel just before
            // leaving for the stats screen.
            baseViewModel.loading.value = true
            Navigation.findNavController(view).navigate(R.id.navigation_expenses_stats)
        }

        incomeStatsHomeBtn.setOnClickListener {
            baseViewModel.loading.value = true
            Navigation.findNavController(view).navigate(R.id.navigation_incomes_stats)

        }


        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed even though
        // the fragment lives on. Success fills the fields, Failure goes to handleApiError, and any
        // other Resource state shows loading.
        authViewModel.homeDataLive.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Success -> {
                    authViewModel.loading.value = false
                    incomeValueTV.text =
                        LocaleUtils.rearrangeHomeCostField(
                            response.value.income.toString(),
                            requireContext()
                        )

                    expensesValueTV.text =
                        LocaleUtils.rearrangeHomeCostField(
                            response.value.totalExpenses.toString(),
                            requireContext()
                        )
                    paymentsValueTV.text =
                        LocaleUtils.rearrangeHomeCostField(
                            response.value.totalPayment.toString(),
                            requireContext()
                        )


                    // Net is totalPayment minus totalExpenses, and income is not used. For
                    // example, payments of 500 and expenses of 200 pass "300" to
                    // rearrangeHomeCostField, and a larger expense gives a negative string.
                    netValueTV.text =
                        LocaleUtils.rearrangeHomeCostField(
                            (response.value.totalPayment - response.value.totalExpenses).toString(),
                            requireContext()
                        )

                    // Year is shown as received, without the locale formatting used for the
                    // amounts.
                    yearValueTV.text = response.value.year

                }

                is Resource.Failure -> {
                    authViewModel.loading.value = false
                    handleApiError(response)
                }
                else -> authViewModel.loading.value = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, including on return from the expenses, payments, incomes or
        // stats screens, which keeps the totals current after edits there.
        authViewModel.getHomeScreenData()
    }


    override fun getViewModel(): AuthViewModel {
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so repeated calls hand
        // back the same instance while the fragment lives.
        authViewModel =  ViewModelProvider(this).get(AuthViewModel::class.java)
        return authViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun getFragmentView(): Int = R.layout.fragment_home_screen

    /**
     * Returning null means no custom error callback is supplied to the base class.
     */
    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    /**
     * Every ID here must exist in the layout that getFragmentView returns, and requireView throws
     * if the view has not been created yet.
     */
    private fun initViews() {
        incomeValueTV = requireView().findViewById(R.id.income_value_tv)
        expensesValueTV = requireView().findViewById(R.id.expenses_value_tv)
        paymentsValueTV = requireView().findViewById(R.id.payment_value_tv)
        yearValueTV = requireView().findViewById(R.id.year_value_tv)
        expensesStatsHomeBtn = requireView().findViewById(R.id.expenses_stats_home_btn)
        incomeStatsHomeBtn = requireView().findViewById(R.id.income_stats_home_btn)
        expensesCardView = requireView().findViewById(R.id.expenses_cardView)
        paymentsCardView = requireView().findViewById(R.id.payments_cardView)
        netValueTV = requireView().findViewById(R.id.net_value_tv)
        incomeCardView = requireView().findViewById(R.id.income_cardView)
    }
}
