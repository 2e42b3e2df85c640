/*
 * Passes payment operations from PaymentRepository to the UI as LiveData streams of Resource, plus
 * a paged flow of payments for a given year. Each action method launches a coroutine in
 * viewModelScope. It first sets Resource.Loading on its own private MutableLiveData, then awaits
 * the repository call and sets that result. Observers only see the read-only LiveData getters.
 * Because each kind of operation has its own LiveData, results of different kinds never overwrite
 * one another.
 */
package com.velmetix.small_business.ui.payments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.payment.AddPaymentRequestBody
import com.velmetix.small_business.data.model.payment.PaymentDetailsModel
import com.velmetix.small_business.data.model.payment.payments_list_models.Data
import com.velmetix.small_business.data.model.payment.years_models.PaymentsYearsModel
import com.velmetix.small_business.data.repository.PaymentRepository
import com.velmetix.small_business.ui.base.BaseViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import org.json.JSONObject

class PaymentViewModel @Inject constructor(
    private val paymentRepository: PaymentRepository
) : BaseViewModel() {

    /**
     * Written only inside this class; the UI observes the read-only addPaymentResponse view below.
     */
    private val _addPaymentResponse: MutableLiveData<Resource<JSONObject>> = MutableLiveData()
    val addPaymentResponse: LiveData<Resource<JSONObject>>
        get() = _addPaymentResponse

    fun addPayment(requestBody: AddPaymentRequestBody): Job =
        viewModelScope.launch {
            // Loading is set before the suspending call so observers can show progress, and
            // setting value directly is allowed because viewModelScope runs on the main thread.
            _addPaymentResponse.value= Resource.Loading
            val response = paymentRepository.addPayment(requestBody)
            // The repository's Resource is passed on unchanged.
            _addPaymentResponse.value = response
        }

    private val _paymentDetailsLiveData: MutableLiveData<Resource<PaymentDetailsModel>> = MutableLiveData()
    val paymentDetailsLiveData: LiveData<Resource<PaymentDetailsModel>>
        get() = _paymentDetailsLiveData

    fun getPaymentDetails(paymentId: Int): Job = viewModelScope.launch {
        _paymentDetailsLiveData.value = Resource.Loading
        val response = paymentRepository.getPaymentDetails(paymentId)
        _paymentDetailsLiveData.value = response
    }

    private val _deletePaymentLiveData: MutableLiveData<Resource<MessageResponse>> = MutableLiveData()
    val deletePaymentLiveData: LiveData<Resource<MessageResponse>>
        get() = _deletePaymentLiveData

    /**
     * Same Loading-then-result pattern; two deletes in flight share one LiveData, so observers end
     * on whichever finishes last.
     */
    fun deletePaymentDetails(paymentId: Int): Job = viewModelScope.launch {
        _deletePaymentLiveData.value = Resource.Loading
        val response = paymentRepository.deletePaymentDetails(paymentId)
        _deletePaymentLiveData.value = response
    }

    private val _updatePaymentLiveData: MutableLiveData<Resource<MessageResponse>> = MutableLiveData()
    val updatePaymentLiveData: LiveData<Resource<MessageResponse>>
        get() = _updatePaymentLiveData

    fun updatePayment(paymentId: Int,requestBody: AddPaymentRequestBody): Job =
        viewModelScope.launch {
            _updatePaymentLiveData.value= Resource.Loading
            val response = paymentRepository.updatePayment(paymentId,requestBody)
            _updatePaymentLiveData.value = response
        }

    private val _paymentsYearsResponse: MutableLiveData<Resource<PaymentsYearsModel>> = MutableLiveData()

    val paymentsYearsResponse: LiveData<Resource<PaymentsYearsModel>>
        get() = _paymentsYearsResponse

    fun getPaymentsYearsList(): Job = viewModelScope.launch {
        _paymentsYearsResponse.value = Resource.Loading
        val response = paymentRepository.getPaymentsYearsList()
        _paymentsYearsResponse.value = response
    }

    /**
     * Each call builds a new flow; cachedIn keeps loaded pages in viewModelScope, so hold on to
     * the returned flow rather than calling this again on every view recreation.
     */
    fun getPaymentsList(year:String): Flow<PagingData<Data>> {
        return paymentRepository.getPaymentsList(year)
            .cachedIn(viewModelScope)
    }
}
