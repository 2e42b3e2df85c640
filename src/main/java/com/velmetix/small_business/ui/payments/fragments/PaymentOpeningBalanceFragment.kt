/*
 * Shows a paged list of opening balances for a chosen year, with a year dropdown, pull-to-refresh
 * and an action that submits an adjusted balance. The years load on every resume. A successful
 * years response starts a list load and fills the dropdown. Picking a year, pulling to refresh or
 * a successful balance update each reload the list through callOpeningBalanceList, which keeps one
 * collecting job at a time. The shared paymentViewModel.loading flag is set by the years and
 * update observers and by the adapter's refresh load state.
 */
package com.velmetix.small_business.ui.payments.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model.UpdatedOpeningBalanceBodyModel
import com.velmetix.small_business.data.model.payment.years_models.Year
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.payments.adapters.PaymentOpeningBalanceAdapter
import com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.showNoNetworkDialog

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.util.Locale

@AndroidEntryPoint
class PaymentOpeningBalanceFragment : Hilt_PaymentOpeningBalanceFragment(),
    PaymentOpeningBalanceAdapter.OpeningBalanceListenerProvider {
    /**
     * Holds the year text exactly as shown in the dropdown, so it may be in Arabic digits. It
     * stays empty until the user picks an item, and refresh and post-update reloads reuse it.
     */
    private var selectedYear = ""

    private lateinit var openingBalanceRefreshLayout: SwipeRefreshLayout
    private lateinit var openingBalanceRV: RecyclerView

    private lateinit var paymentOpeningBalanceYearSpinnerLayout: TextInputLayout
    private lateinit var paymentOpeningBalanceYearTextView: AppCompatAutoCompleteTextView

    private lateinit var paymentViewModel: PaymentViewModel
    private lateinit var paymentOpeningBalanceAdapter: PaymentOpeningBalanceAdapter
    /**
     * The coroutine that collects the paging flow for the current year. It is replaced on every
     * list request.
     */
    private var openingBalanceListJob: Job? = null

    /**
     * Also stores the instance in paymentViewModel. initViews and the other methods read that
     * field, so this must have run before onViewCreated calls initViews.
     */
    override fun getViewModel(): PaymentViewModel {
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        return paymentViewModel
    }

    override fun getFragmentView() = R.layout.fragment_payment_opening_balance

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Binds the views, wires the adapter with this fragment as its listener provider, and
     * registers the refresh and update-response observers. It does not load any data itself,
     * because loading starts from onResume.
     */
    private fun initViews() {
        paymentOpeningBalanceYearSpinnerLayout =
            requireView().findViewById(R.id.dropdown_spinner_layout)
        paymentOpeningBalanceYearSpinnerLayout.hint =
            resources.getString(R.string.opening_balance_year)
        paymentOpeningBalanceYearTextView = requireView().findViewById(R.id.dropdown_textView)

        // refresh layout and recycler view
        openingBalanceRefreshLayout =
            requireView().findViewById(R.id.fragment_opening_balance_refresh_layout)
        openingBalanceRV = requireView().findViewById(R.id.opening_balance_RV)
        paymentOpeningBalanceAdapter = PaymentOpeningBalanceAdapter(this)

        openingBalanceRV.adapter = paymentOpeningBalanceAdapter

        //rv loading state
        paymentOpeningBalanceAdapter.addLoadStateListener {
            // Only an initial or full reload drives the shared loading flag. Refresh, append and
            // prepend errors open the no-network dialog, and the first match wins.
            if (it.refresh is LoadState.Loading) {
                paymentViewModel.loading.value = true
            } else {
                paymentViewModel.loading.value = false

                // Only whether some error exists matters here. The chosen LoadState.Error is not
                // read, and any match gives the same dialog.
                val error = when {
                    it.refresh is LoadState.Error -> it.refresh as LoadState.Error
                    it.source.append is LoadState.Error -> it.source.append as LoadState.Error
                    it.source.prepend is LoadState.Error -> it.source.prepend as LoadState.Error
                    it.append is LoadState.Error -> it.append as LoadState.Error
                    it.prepend is LoadState.Error -> it.prepend as LoadState.Error
                    else -> null
                }

                error?.let { requireContext().showNoNetworkDialog(getErrorCallBack()) }
            }

        }

        openingBalanceRefreshLayout.setOnRefreshListener {
            // Clears the shown rows before reloading, so stale pages from the old list do not
            // remain while the new flow starts.
            paymentOpeningBalanceAdapter.submitData(lifecycle, PagingData.empty())
            callOpeningBalanceList(selectedYear)
            // The spinner is stopped at once. Progress for the reload is shown through the loading
            // flag driven by the adapter's refresh state.
            openingBalanceRefreshLayout.isRefreshing = false
        }

        // this will be required to update status of opening balance when submitted successfully
        paymentViewModel.updatedOpeningBalanceResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    paymentViewModel.loading.value = true
                }

                is Resource.Success -> {
                    paymentViewModel.loading.value = false
                    // Reloads with the year currently held, so the changed row's status comes from
                    // the server rather than from local state.
                    callOpeningBalanceList(selectedYear)
                }

                is Resource.Failure -> {
                    paymentViewModel.loading.value = false
                    handleApiError(it)
                }

                null -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Running this on each resume means that returning to the screen re-fetches the years,
        // restarts the list load and rebuilds the dropdown.
        getOpeningBalanceYears()
    }

    /**
     * Called by the adapter. The result arrives through updatedOpeningBalanceResponse, which is
     * observed in initViews.
     */
    override fun onAdjustOpeningBalanceBtnClick(
        id: Int,
        updatedOpeningBalanceBodyModel: UpdatedOpeningBalanceBodyModel
    ) {
        paymentViewModel.updateOpeningBalance(id, updatedOpeningBalanceBodyModel)
    }

    private fun callOpeningBalanceList(selectedYear: String) {
        var finalSelectedYear = selectedYear
        // When the stored locale preference is exactly "ar", the year is passed through
        // LocaleUtils.convertArNumberToEnglish before the request. This matters because
        // selectedYear holds the dropdown text, which is in Arabic digits under that locale.
        if (SessionManager(requireActivity()).getUserLocalePref() == "ar") {
            finalSelectedYear = LocaleUtils.convertArNumberToEnglish(selectedYear)
        }
        // The list of the year asked before stops, so only the newest one reaches the adapter.
        openingBalanceListJob?.cancel()
        openingBalanceListJob = lifecycleScope.launch {
            paymentViewModel.getOpeningBalanceList(finalSelectedYear)
                .collect { paymentModelData ->
                    // submitData suspends while its list is shown, so the rebind comes first.
                    paymentOpeningBalanceAdapter.notifyDataSetChanged()
                    paymentOpeningBalanceAdapter.submitData(paymentModelData)
                }
        }
    }

    private fun getOpeningBalanceYears() {
        hideKeyboard()
        // Clears the observer of the previous resume before adding a new one, so a single Success
        // does not trigger several list loads.
        paymentViewModel.openingBalanceYearsResponse.removeObservers(viewLifecycleOwner)
        paymentViewModel.getOpeningBalanceYearsList()
        // Runs on every resume: the observer of the last resume is replaced.
        paymentViewModel.openingBalanceYearsResponse.observe(viewLifecycleOwner) {
            if (it is Resource.Success) {
                paymentViewModel.loading.value = false
                if (it.value!!.years.isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.there_no_opening_balance),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The first load after the years arrive is requested with an empty year
                    // string, not with the year flagged selected. The dropdown text is set to the
                    // flagged year, but selectedYear is left unchanged.
                    callOpeningBalanceList("")
                    // The list load is started before the dropdown is filled. The collection runs
                    // asynchronously, so the dropdown is ready without waiting for it.
                    yearsSpinnerSetUp(it.value.years)
                }
            } else if (it is Resource.Failure) {
                paymentViewModel.loading.value = false
            } else if (it is Resource.Loading) {
                paymentViewModel.loading.value = true
            }
        }
    }

    /**
     * Builds the dropdown entries in the order received. If more than one year is flagged
     * selected, the last one's text stays in the field.
     */
    private fun yearsSpinnerSetUp(yearObjects: List<Year>) {
        val yearsSpinnerList: MutableList<String> = mutableListOf()

        for (item in yearObjects) {
            // The language is derived from the stored preference through Locale, and an "ar"
            // language switches every entry to converted digits. The conversion and the set text
            // use the same string, so the shown selection always matches an entry.
            val currentLanguage =
                Locale(SessionManager(requireContext()).getUserLocalePref()).language
            if (currentLanguage == "ar") {
                val arabicYear =
                    LocaleUtils.convertEnNumberToArabic(item.year.toString())
                yearsSpinnerList.add(arabicYear)
                if (item.selected) {
                    paymentOpeningBalanceYearTextView.setText(arabicYear)
                }
            } else {
                yearsSpinnerList.add(item.year.toString())
                if (item.selected) {
                    paymentOpeningBalanceYearTextView.setText(item.year.toString())
                }
            }

        }

        // The adapter is built fresh on each call, so a later years response replaces the entries
        // instead of appending to them.
        val adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, yearsSpinnerList)

        paymentOpeningBalanceYearTextView.setAdapter(adapter)

        paymentOpeningBalanceYearTextView.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, _: View?, position: Int, _: Long ->
                val selectedYearFromList = parent.getItemAtPosition(position).toString()
                // Stores the displayed string, not the Year object. Later reloads send this string
                // through the same locale conversion in callOpeningBalanceList.
                selectedYear = selectedYearFromList
                callOpeningBalanceList(selectedYear)
            }
    }
}
