/*
 * Shows a paged list of payments grouped by year, with a dropdown for picking the year. On each
 * resume it asks PaymentViewModel for the years; when they arrive it loads the list with an empty
 * year, fills the dropdown and shows the year marked selected. Picking a year or swiping to
 * refresh goes through callPaymentsList, which keeps one collecting job at a time and pushes each
 * PagingData into the adapter. The adapter's load states drive the view model's loading flag and a
 * no-network dialog. The floating button and row taps open PaymentCrudActivity in add or edit
 * mode.
 */
package com.velmetix.small_business.ui.payments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.payment.payments_list_models.Payment
import com.velmetix.small_business.data.model.payment.years_models.Year
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.payments.activities.PaymentCrudActivity
import com.velmetix.small_business.ui.payments.adapters.PaymentsListByYearsAdapter
import com.velmetix.small_business.ui.payments.adapters.PaymentsListPerYearAdapter
import com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.showNoNetworkDialog

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PaymentsFragment : Hilt_PaymentsFragment(), PaymentsListPerYearAdapter.OnClickListener {

    private lateinit var fragmentPaymentRecycler: RecyclerView
    private lateinit var paymentsYearSpinnerLayout: TextInputLayout
    private lateinit var paymentsYearTextView: AppCompatAutoCompleteTextView
    private lateinit var fragmentPaymentRefreshLayout: SwipeRefreshLayout
    internal lateinit var paymentsListByYearsAdapter: PaymentsListByYearsAdapter
    /**
     * Empty until a year is picked in the dropdown, and set back to empty on every successful
     * years load. It holds the text as shown, not the query form.
     */
    private var paymentYear: String = ""
    /**
     * The single coroutine that collects pages; callPaymentsList cancels it and replaces it.
     */
    private var paymentsListJob: Job? = null

    internal lateinit var paymentViewModel: PaymentViewModel

    @Inject
    lateinit var dateUtility: DateUtility

    /**
     * paymentViewModel is assigned only here, and every other method reads it.
     * ViewModelProvider(this) scopes the model to this fragment, so repeated calls return the same
     * instance.
     */
    override fun getViewModel(): PaymentViewModel {
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        return paymentViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = this


    override fun getFragmentView(): Int = R.layout.fragment_payments

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before the listeners below, because they use the refresh layout and
        // adapter that initViews assigns.
        initViews(view)

        fragmentPaymentRefreshLayout.setOnRefreshListener {
            // Clears the rows at once, so the old year's payments do not stay on screen while the
            // new query loads.
            paymentsListByYearsAdapter.submitData(lifecycle, PagingData.empty())
            // paymentYear holds the year as the dropdown shows it, which is in Arabic digits for an
            // "ar" locale. It is turned back into English digits before it is sent as the query.
            if (SessionManager(requireActivity()).getUserLocalePref() == "ar") {
                callPaymentsList(LocaleUtils.convertArNumberToEnglish(paymentYear))
            } else {
                callPaymentsList(paymentYear)
            }
            // The swipe spinner is stopped right away. Progress is then reported only through the
            // loading flag that the load-state listener sets.
            fragmentPaymentRefreshLayout.isRefreshing = false
        }

        // Only a refresh in progress sets the loading flag. Refresh, append or prepend errors open
        // the no-network dialog, checking the source states before the combined ones.
        paymentsListByYearsAdapter.addLoadStateListener { loadState: CombinedLoadStates ->
            if (loadState.refresh is LoadState.Loading) {
                paymentViewModel.loading.value = true
            } else {
                paymentViewModel.loading.value = false
                // Whichever error comes first in this order is taken, but only whether one exists
                // matters, since its contents are not used.
                val error = when {
                    loadState.refresh is LoadState.Error -> loadState.refresh as LoadState.Error
                    loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                    loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    else -> null
                }

                error?.let {
                    // getErrorCallBack returns null, so the dialog is given no callback.
                    requireContext().showNoNetworkDialog(getErrorCallBack())
                }
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading the years on every resume also reloads the list with no year and resets the
        // dropdown. Returning from PaymentCrudActivity therefore shows fresh data.
        getPaymentsYears()
        fragmentPaymentRecycler.smoothScrollToPosition(0)
    }

    private fun initViews(view: View) {
        // Called from onViewCreated, so requireView() and the view argument are the same root.
        fragmentPaymentRecycler = requireView().findViewById(R.id.fragment_payment_recycler)
        paymentsYearSpinnerLayout = requireView().findViewById(R.id.dropdown_spinner_layout)
        paymentsYearTextView = requireView().findViewById(R.id.dropdown_textView)
        fragmentPaymentRefreshLayout =
            requireView().findViewById(R.id.fragment_payment_refresh_layout)

        // The fragment passes itself as the click listener, so row taps arrive in
        // onPaymentsClickListener.
        paymentsListByYearsAdapter = PaymentsListByYearsAdapter(dateUtility, this)
        fragmentPaymentRecycler.adapter = paymentsListByYearsAdapter

        val paymentFab = view.findViewById<FloatingActionButton>(R.id.fragment_payment_fab)
        paymentFab.setOnClickListener {
            val intent = Intent(requireActivity(), PaymentCrudActivity::class.java)
            // PaymentCrudActivity reads PAYMENT_CRUD_TYPE. "Add Mood" has no item id, while
            // "Edit Mood" below also passes PAYMENT_ITEM_ID.
            intent.putExtra("PAYMENT_CRUD_TYPE", "Add Mood")
            startActivity(intent)
        }
    }

    /**
     * The year must already be in English digits, and an empty string means no year. The
     * collection runs until it is cancelled here or lifecycleScope ends.
     */
    private fun callPaymentsList(year: String) {
        // The list asked before stops, so only the newest one reaches the adapter.
        paymentsListJob?.cancel()
        paymentsListJob = lifecycleScope.launch {
            paymentViewModel.getPaymentsList(year).collect {
                paymentsListByYearsAdapter.submitData(it)
            }
        }
    }

    private fun getPaymentsYears() {
        hideKeyboard()
        // Without this, each resume would add another observer, and a single success would start
        // several list loads and dropdown setups.
        paymentViewModel.paymentsYearsResponse.removeObservers(viewLifecycleOwner)
        paymentViewModel.getPaymentsYearsList()
        // Runs on every resume: the observer of the last resume is replaced.
        paymentViewModel.paymentsYearsResponse.observe(
            viewLifecycleOwner
        ) {
            when (it) {
                is Resource.Success -> {
                    paymentViewModel.loading.value = false
                    // After the years arrive, the list is loaded with an empty year and paymentYear
                    // is reset to match. A later swipe-refresh repeats that same unfiltered query
                    // until a year is picked.
                    callPaymentsList("")
                    paymentYear = ""
                    // The double-bang operator throws if a success carries a null value.
                    yearsSpinnerSetUp(it.value!!.years)
                }
                is Resource.Failure -> {
                    paymentViewModel.loading.value = false
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.something_went_wrong),
                        Toast.LENGTH_LONG
                    ).show()
                }
                is Resource.Loading -> {
                    paymentViewModel.loading.value = true
                }
            }
        }
    }

    /**
     * Builds the dropdown text from the years, using Arabic digits when the language is "ar". For
     * example, years 2023 and 2024 with 2024 selected under "en" give the items "2023" and "2024",
     * with "2024" shown. If no year is selected the text is left unchanged; if several are, the
     * last one shown wins.
     */
    private fun yearsSpinnerSetUp(yearObjects: List<Year>) {
        val years = ArrayList<String>()
        for (item in yearObjects) {
            // Locale lowercases the stored value, so "AR" also counts as Arabic here. The other
            // checks compare the raw value with "ar".
            if (Locale(SessionManager(requireContext()).getUserLocalePref()).language == "ar") {
                years.add(LocaleUtils.convertEnNumberToArabic(item.year.toString()))
                if (item.selected) {
                    paymentsYearTextView.setText(LocaleUtils.convertEnNumberToArabic(item.year.toString()))
                }
            } else {
                years.add(item.year.toString())
                if (item.selected) {
                    paymentsYearTextView.setText(item.year.toString())
                }
            }
        }
        val arrayAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, years)
        paymentsYearTextView.setAdapter(arrayAdapter)
        // The query uses English digits, but paymentYear keeps the shown form. The refresh
        // listener converts it again before reusing it.
        paymentsYearTextView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                val selectedYear = parent.getItemAtPosition(position).toString()
                if (SessionManager(requireActivity()).getUserLocalePref() == "ar") {
                    callPaymentsList(LocaleUtils.convertArNumberToEnglish(selectedYear))
                } else {
                    callPaymentsList(selectedYear)
                }
                paymentYear = selectedYear
            }
    }

    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun onPaymentsClickListener(item: Payment) {
        val intent = Intent(requireContext(), PaymentCrudActivity::class.java)
        // Edit mode also passes the tapped payment's id so the activity knows which record to
        // load.
        intent.putExtra("PAYMENT_CRUD_TYPE", "Edit Mood")
        intent.putExtra("PAYMENT_ITEM_ID", item.id)
        startActivity(intent)
    }
}
