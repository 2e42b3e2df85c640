/*
 * Shows a year's payments as a paged list, with swipe-to-refresh, a shared loading flag, a
 * no-network dialog on load errors, and add and edit entry points into PaymentCrudActivity.
 * onViewCreated calls initViews first, which builds the adapter and views, then wires the refresh
 * and load-state listeners, then starts the first request. callPaymentsList collects the view
 * model's paging flow into the adapter. At most one collection runs at a time, held in
 * paymentsListJob. The adapter's load states drive the view model's loading value.
 */
package com.velmetix.small_business.ui.payments.adapters

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.payment.payments_list_models.Payment
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel
import com.velmetix.small_business.ui.payments.activities.PaymentCrudActivity
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.extensions.showNoNetworkDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FilteredPaymentsFragment : Hilt_FilteredPaymentsFragment<PaymentViewModel>(),
    PaymentsListPerYearAdapter.OnClickListener {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set only inside getViewModel, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paymentViewModel: PaymentViewModel

    lateinit var fragmentPaymentRecycler: RecyclerView

    /**
     * Injected by Hilt and handed to the adapter in initViews.
     */
    @Inject
    lateinit var dateUtility: DateUtility
    private lateinit var fragmentPaymentRefreshLayout: SwipeRefreshLayout
    lateinit var paymentsListByYearsAdapter: PaymentsListByYearsAdapter
    /**
     * Year sent to getPaymentsList. It starts empty, and the shown code never reassigns it.
     */
    private var paymentYear: String = ""
    /**
     * Holds the running collection so that a newer request can cancel it.
     */
    private var paymentsListJob: Job? = null
    override fun getViewModel(): PaymentViewModel {
        // ViewModelProvider(this) scopes the instance to this fragment, so repeated calls return
        // the same view model and the field stays in step.
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        return paymentViewModel
    }

    override fun getFragmentView(): Int {
        return R.layout.fragment_filtered_payments
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    /**
     * A null callback is passed through to showNoNetworkDialog.
     */
    override fun getErrorCallBack(): com.tallato.app.utils.error_handling.ErrorCallBack? {
        return null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, since the listeners below use the lateinit fields it sets.
        initViews(view)
        fragmentPaymentRefreshLayout.setOnRefreshListener {
            // Emptying the adapter clears the old rows at once, before the new request emits.
            paymentsListByYearsAdapter.submitData(lifecycle, PagingData.empty())
            if (SessionManager(requireActivity()).getUserLocalePref() == "ar") {
                callPaymentsList(LocaleUtils.convertArNumberToEnglish(paymentYear))
            } else {
                callPaymentsList(paymentYear)
            }
            // The spinner is dropped right away, because the loading flag from the load-state
            // listener shows progress instead.
            fragmentPaymentRefreshLayout.isRefreshing = false
        }
        paymentsListByYearsAdapter.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.Loading) {
                // Only refresh loading sets the flag. Any other refresh state clears it, even
                // while append is still loading.
                paymentViewModel.loading.value = true

            } else {
                paymentViewModel.loading.value = false
                // Refresh, append and prepend errors raise the dialog, and source states are
                // checked before the merged ones.
                val errorState = when {
                    loadState.refresh is LoadState.Error -> loadState.refresh as LoadState.Error
                    loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
                    loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
                    loadState.append is LoadState.Error -> loadState.append as LoadState.Error
                    loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
                    else -> null
                }
                if (errorState != null) {
                    // The listener runs on every load-state change, so the dialog can open again
                    // while an error state remains.
                    requireContext().showNoNetworkDialog(getErrorCallBack())

                }
            }
        }
        // The list starts with no year, as a refresh before any pick asks for it.
        callPaymentsList(paymentYear)
    }

    private fun callPaymentsList(year: String) {
        // The list asked before stops, so only the newest one reaches the adapter.
        paymentsListJob?.cancel()
        // The coroutine is tied to the fragment's lifecycle, so collection also stops when the
        // fragment is destroyed.
        paymentsListJob = lifecycleScope.launch {
            // Each emitted PagingData replaces the adapter contents, and the list returns to the
            // top; submitData suspends while its list is shown, so the scroll comes first.
            paymentViewModel.getPaymentsList(year).collect {
                fragmentPaymentRecycler.smoothScrollToPosition(0)
                paymentsListByYearsAdapter.submitData(it)

            }
        }
    }

    private fun initViews(view: View) {
        fragmentPaymentRecycler =
            requireView().findViewById(R.id.fragment_payment_recycler)
        fragmentPaymentRefreshLayout =
            requireView().findViewById(R.id.fragment_payment_refresh_layout)
        // Passing this as the OnClickListener routes row taps back to onPaymentsClickListener.
        paymentsListByYearsAdapter = PaymentsListByYearsAdapter(dateUtility, this)
        fragmentPaymentRecycler.adapter = paymentsListByYearsAdapter
        view.findViewById<FloatingActionButton>(R.id.fragment_payment_fab).setOnClickListener {
            val intent = Intent(requireActivity(), PaymentCrudActivity::class.java)
            // "Add Mood" opens an empty form; the edit path also passes PAYMENT_ITEM_ID.
            intent.putExtra("PAYMENT_CRUD_TYPE", "Add Mood")
            startActivity(intent)
        }
    }

    /**
     * Reached from the adapter. It opens the same activity as the add button, but with the edit
     * type and the tapped payment's id.
     */
    override fun onPaymentsClickListener(item: Payment) {
        val intent = Intent(requireContext(), PaymentCrudActivity::class.java)
        intent.putExtra("PAYMENT_CRUD_TYPE", "Edit Mood")
        intent.putExtra("PAYMENT_ITEM_ID", item.id)
        startActivity(intent)
    }

}
