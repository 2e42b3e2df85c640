/*
 * Shows a paged list of payments filtered by year, with a dropdown of years loaded through
 * PaymentViewModel. Each resume asks for the years. A success resets the chosen year to empty,
 * loads the list for that empty year and fills the dropdown; picking a year then loads that year's
 * list. Lists arrive as a PagingData flow collected in lifecycleScope and fed to
 * PaymentsListByYearsAdapter, whose load states drive the view model's loading flag and open a
 * network dialog on error. Years are shown in Arabic digits when the stored locale preference is
 * "ar" and turned back to western digits before each request.
 */
package com.velmetix.small_business.ui.payments.fragments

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
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard
import com.velmetix.small_business.utils.extensions.showNoNetworkDialog

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FilteredPaymentsFragment : Hilt_FilteredPaymentsFragment(), PaymentsListPerYearAdapter.OnClickListener {

    @Inject
    lateinit var dateUtility: DateUtility
    /**
     * Paging adapter for the list; its load states, not the swipe layout, decide when loading is
     * shown.
     */
    private lateinit var paymentsListByYearsAdapter: PaymentsListByYearsAdapter
    private lateinit var paymentsYearSpinnerLayout: TextInputLayout
    private lateinit var paymentsYearTextView: AppCompatAutoCompleteTextView
    private lateinit var fragmentPaymentRefreshLayout: SwipeRefreshLayout
    private lateinit var fragmentPaymentRecycler: RecyclerView
    /**
     * Set only inside getViewModel, so onViewCreated, callPaymentsList and getPaymentsYears all
     * rely on that method having run before them.
     */
    private lateinit var paymentViewModel: PaymentViewModel

    /**
     * Empty means no year chosen; each successful years load resets it to empty, and swipe refresh
     * reuses whatever value it holds.
     */
    private var selectedYear: String = ""
    /**
     * Holds the collection of the most recent list request, so the next request can cancel it.
     */
    private var paymentsListJob: Job? = null

    override fun getFragmentView(): Int = R.layout.fragment_filtered_payments

    /**
     * Null here means showNoNetworkDialog below gets no callback.
     */
    override fun getErrorCallBack(): ErrorCallBack? = null

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so repeated calls return the
     * same instance across configuration changes.
     */
    override fun getViewModel(): PaymentViewModel {
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        return paymentViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the listeners below, which use the adapter and refresh layout it
        // assigns.
        initViews(view)

        //  Initialize RefreshLayout setOnRefreshListener here
        fragmentPaymentRefreshLayout.setOnRefreshListener {
            //  clearing data in paging data adapter
            paymentsListByYearsAdapter.submitData(lifecycle, PagingData.empty())
            // call list
            callPaymentsList(selectedYear)
            // The spinner is cleared at once; progress is then shown through
            // paymentViewModel.loading from the load state listener.
            fragmentPaymentRefreshLayout.isRefreshing = false
        }

        paymentsListByYearsAdapter.addLoadStateListener { combinedLoadStates ->
            if (combinedLoadStates.refresh is LoadState.Loading) {
                // Only a loading refresh turns the flag on; a loading append or prepend leaves it
                // off.
                paymentViewModel.loading.value = true

            } else {
                paymentViewModel.loading.value = false
                // getting the error
                val error = when {
                    // Checked in order, so a refresh error wins. For example, with refresh
                    // NotLoading and source.append Error, the second branch is taken.
                    combinedLoadStates.refresh is LoadState.Error -> combinedLoadStates.refresh as LoadState.Error
                    combinedLoadStates.source.append is LoadState.Error -> combinedLoadStates.source.append as LoadState.Error
                    combinedLoadStates.source.prepend is LoadState.Error -> combinedLoadStates.source.prepend as LoadState.Error
                    combinedLoadStates.append is LoadState.Error -> combinedLoadStates.append as LoadState.Error
                    combinedLoadStates.prepend is LoadState.Error -> combinedLoadStates.prepend as LoadState.Error
                    else -> null
                }
                error?.let {
                    // Any error found in the checks above opens the no-network dialog.
                    requireContext().showNoNetworkDialog(getErrorCallBack())

                }
            }
        }
    }

    private fun callPaymentsList(selectedYear: String) {
        // the API expects western digits
        val convertedYear: String = if (SessionManager(requireActivity()).getUserLocalePref() == "ar") {
            LocaleUtils.convertArNumberToEnglish(selectedYear)
        } else selectedYear
        // The list of the year asked before stops, so only the newest one reaches the adapter.
        paymentsListJob?.cancel()
        paymentsListJob = lifecycleScope.launch {
            // payments list; submitData suspends while its list is shown, so the scroll comes first
            paymentViewModel.getPaymentsList(convertedYear).collect {
                // Jumps back to the top so a new year's list is not shown at the old scroll
                // offset.
                fragmentPaymentRecycler.smoothScrollToPosition(0)
                paymentsListByYearsAdapter.submitData(it)
            }
        }
    }

    private fun initViews(view: View) {
        paymentsYearSpinnerLayout = requireView().findViewById(R.id.dropdown_spinner_layout)
        paymentsYearSpinnerLayout.hint = resources.getString(R.string.payments_year)
        paymentsYearTextView = requireView().findViewById(R.id.dropdown_textView)
        fragmentPaymentRecycler = requireView().findViewById(R.id.fragment_payment_recycler)
        fragmentPaymentRefreshLayout = requireView().findViewById(R.id.fragment_payment_refresh_layout)
        // Passing this as the listener routes item taps to onPaymentsClickListener.
        paymentsListByYearsAdapter = PaymentsListByYearsAdapter(dateUtility,this)
        fragmentPaymentRecycler.adapter = paymentsListByYearsAdapter

        // The add button is shown only when the session marks the user as a manager.
        if (SessionManager(requireContext()).isUserManagerFromPref()) {
            view.findViewById<FloatingActionButton>(R.id.fragment_payment_fab).visibility = View.VISIBLE
        } else {
            view.findViewById<FloatingActionButton>(R.id.fragment_payment_fab).visibility = View.GONE
        }
        view.findViewById<FloatingActionButton>(R.id.fragment_payment_fab).setOnClickListener {
            val intent = Intent(requireActivity(), PaymentCrudActivity::class.java)
            // The PAYMENT_CRUD_TYPE extra tells PaymentCrudActivity which mode to open in; here no
            // item id is sent.
            intent.putExtra("PAYMENT_CRUD_TYPE", "Add Mood")
            startActivity(intent)
        }
    }


    /**
     * Opens PaymentCrudActivity in edit mode with the tapped payment's id.
     */
    override fun onPaymentsClickListener(item: Payment) {
        val intent = Intent(requireContext(), PaymentCrudActivity::class.java)
        intent.putExtra("PAYMENT_CRUD_TYPE", "Edit Mood")
        intent.putExtra("PAYMENT_ITEM_ID", item.id)
        startActivity(intent)
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    /**
     * The years are reloaded on every resume, including on return from PaymentCrudActivity.
     */
    override fun onResume() {
        super.onResume()
        // call list of years
        getPaymentsYears()
    }


    // get payment year list
    private fun getPaymentsYears() {
        // Closes the keyboard that the year dropdown may have left open.
        hideKeyboard()
        // call list
        paymentViewModel.paymentsYearsResponse.removeObservers(viewLifecycleOwner)
        // The request is sent before the observer is attached below; the result comes back through
        // paymentsYearsResponse.
        paymentViewModel.getPaymentsYearsList()
        // Runs on every resume, so returning from PaymentCrudActivity reloads the years and the
        // list with an empty year; the observer of the last resume is replaced.
        paymentViewModel.paymentsYearsResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    // stop load
                    paymentViewModel.loading.value = false
                    // The !! means a Success must carry a value. With no years, a toast is shown
                    // and the text is cleared, but the list is still requested with an empty year
                    // and the dropdown gets an empty adapter.
                    if (it.value!!.years.isEmpty()) {
                        Toast.makeText(requireContext(), getString(R.string.there_no_payments), Toast.LENGTH_SHORT).show()
                       paymentsYearTextView.setText("")
                    }
                    // The dropdown text may still show the year marked selected while this stays
                    // empty, until the user picks a year.
                    selectedYear = ""
                    // call all values
                    callPaymentsList(selectedYear)
                    // set up spinner items
                    yearsSpinnerSetUp(it.value.years)
                }
                is Resource.Failure -> {
                    // stop load
                    paymentViewModel.loading.value = false
                    // Failures go to the shared API error handler, not to the no-network dialog
                    // used for list loads.
                    handleApiError(it)
                }
                is Resource.Loading -> {
                    //indicate loading
                    paymentViewModel.loading.value = true
                }
            }
        }
    }

    // set up spinner of years
    private fun yearsSpinnerSetUp(yearObjects: List<Year>) {
        // These are display strings, in the same order as yearObjects.
        val years: MutableList<String?> = ArrayList()
        yearObjects.forEach {
            val locale = Locale(SessionManager(requireContext()).getUserLocalePref())
            // With preference "ar" and year 2023, the Arabic-digit form of 2023 is both listed and
            // used as the selected text. callPaymentsList converts it back to 2023 before the
            // request.
            val yearValue = if (locale.language == "ar") {
                val year = LocaleUtils.convertEnNumberToArabic(it.year.toString())
                years.add(year)
                year
            } else {
                val year = it.year.toString()
                years.add(year)
                year
            }
            // If more than one year is marked selected, the last one in the list sets the text.
            if (it.selected) {
                paymentsYearTextView.setText(yearValue)
            }
        }
        val adapter: ArrayAdapter<*> = ArrayAdapter<String?>(requireContext(), android.R.layout.simple_spinner_item, years)
        paymentsYearTextView.setAdapter(adapter)
        // The picked item is the display string, possibly in Arabic digits; callPaymentsList
        // converts it back before the request.
        paymentsYearTextView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            val item = adapterView.getItemAtPosition(i).toString()
            selectedYear = item
            callPaymentsList(selectedYear)
        }
    }
}
