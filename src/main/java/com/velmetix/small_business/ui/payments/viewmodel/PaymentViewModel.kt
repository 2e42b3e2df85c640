/*
 * Exposes payment operations to the screens. Each action method launches a coroutine in
 * viewModelScope, publishes Resource.Loading to that operation's own holder, then replaces it with
 * the Resource returned by the matching PaymentRepository suspend call. Each operation keeps a
 * private mutable holder and a public view, so results of different calls never overwrite one
 * another. Some holders are SingleLiveEvent and the rest MutableLiveData. Paged lists are returned
 * as flows cached in viewModelScope rather than kept in a holder.
 */
package com.velmetix.small_business.ui.payments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.payment.AddPaymentRequestBody
import com.velmetix.small_business.data.model.payment.PaymentDetailsModel
import com.velmetix.small_business.data.model.payment.opening_balance_models.OpeningBalanceData
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model.UpdatedOpeningBalanceBodyModel
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_response_model.UpdatedOpeningBalanceResponseModel
import com.velmetix.small_business.data.model.payment.payments_list_models.Data
import com.velmetix.small_business.data.model.payment.years_models.PaymentsYearsModel
import com.velmetix.small_business.data.repository.PaymentRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.utils.data.SingleLiveEvent

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Hilt supplies the repository; coroutines started in viewModelScope are cancelled when this
 * ViewModel is cleared, so a result that has not arrived by then is never posted.
 */
@HiltViewModel
class PaymentViewModel @Inject constructor(private val paymentRepository: PaymentRepository) :
    BaseViewModel() {

    // Add Payment
    private val _addPaymentResponse = SingleLiveEvent<Resource<JSONObject?>>()
    /**
     * Unlike the other public properties, this one is the SingleLiveEvent itself with its mutable
     * type, so observers are not limited to read-only access.
     */
    val addPaymentResponse = _addPaymentResponse

    /**
     * Returns the launched Job; calling twice runs both requests, and whichever finishes last
     * leaves its value in the holder.
     */
    fun addPayment(requestBody: AddPaymentRequestBody) =
        viewModelScope.launch {
            // Loading is posted before the suspend call so observers can show progress; the second
            // assignment runs only once the repository returns.
            _addPaymentResponse.value = Resource.Loading
            _addPaymentResponse.value = paymentRepository.addPayment(requestBody)
        }

    // Payment details
    private val _paymentDetailsLiveData = SingleLiveEvent<Resource<PaymentDetailsModel?>>()
    val paymentDetailsLiveData: LiveData<Resource<PaymentDetailsModel?>> = _paymentDetailsLiveData

    /**
     * Follows the same Loading-then-result order as addPayment, keyed only by the payment id.
     */
    fun getPaymentDetails(paymentId: Int) =
        viewModelScope.launch {
            _paymentDetailsLiveData.value = Resource.Loading
            _paymentDetailsLiveData.value = paymentRepository.getPaymentDetails(paymentId)
        }


    // Delete Payment
    private val _deletePaymentLiveData = MutableLiveData<Resource<MessageResponse>>()
    /**
     * Being plain MutableLiveData, the last delete result stays stored and is handed to any
     * observer that subscribes later.
     */
    val deletePaymentLiveData: LiveData<Resource<MessageResponse>> = _deletePaymentLiveData

    fun deletePaymentDetails(paymentId: Int) =
        viewModelScope.launch {
            _deletePaymentLiveData.value = Resource.Loading
            _deletePaymentLiveData.value = paymentRepository.deletePaymentDetails(paymentId)
        }


    // Update Payment
    private val _updatePaymentLiveData = MutableLiveData<Resource<MessageResponse>>()
    val updatePaymentLiveData: LiveData<Resource<MessageResponse>> = _updatePaymentLiveData

    /**
     * Reuses the add-payment body type, sending it together with the id of the payment to change.
     */
    fun updatePayment(paymentId: Int, requestBody: AddPaymentRequestBody) =
        viewModelScope.launch {
            _updatePaymentLiveData.value = Resource.Loading
            _updatePaymentLiveData.value = paymentRepository.updatePayment(paymentId, requestBody)
        }


    //Payments Years
    private val _paymentsYearsResponse = SingleLiveEvent<Resource<PaymentsYearsModel?>>()
    val paymentsYearsResponse: LiveData<Resource<PaymentsYearsModel?>> = _paymentsYearsResponse

    /**
     * The resulting model type is shared with getOpeningBalanceYearsList, but each call writes to
     * its own holder.
     */
    fun getPaymentsYearsList() =
        viewModelScope.launch {
            _paymentsYearsResponse.value = Resource.Loading
            _paymentsYearsResponse.value = paymentRepository.getPaymentsYearsList()
        }

    //Opening Balance Years
    private val _openingBalanceYearsResponse = MutableLiveData<Resource<PaymentsYearsModel?>>()
    val openingBalanceYearsResponse: LiveData<Resource<PaymentsYearsModel?>> =
        _openingBalanceYearsResponse

    /**
     * Posts to a MutableLiveData, so the latest years list is kept for observers that subscribe
     * later.
     */
    fun getOpeningBalanceYearsList() =
        viewModelScope.launch {
            _openingBalanceYearsResponse.value = Resource.Loading
            _openingBalanceYearsResponse.value = paymentRepository.getOpeningBalanceYearsList()
        }

    // Update Opening Balance
    private val _updatedOpeningBalanceResponse =
        MutableLiveData<Resource<UpdatedOpeningBalanceResponseModel?>>()
    val updatedOpeningBalanceResponse: LiveData<Resource<UpdatedOpeningBalanceResponseModel?>> =
        _updatedOpeningBalanceResponse

    /**
     * Passes the id and body through unchanged; the result carries the repository's updated
     * opening-balance response.
     */
    fun updateOpeningBalance(
        id: Int,
        updatedOpeningBalanceBodyModel: UpdatedOpeningBalanceBodyModel
    ) =
        viewModelScope.launch {
            _updatedOpeningBalanceResponse.value = Resource.Loading
            _updatedOpeningBalanceResponse.value =
                paymentRepository.updateOpeningBalance(id, updatedOpeningBalanceBodyModel)
        }


    //Payments List Using Paging
    fun getPaymentsList(year: String): Flow<PagingData<Data>> =
        paymentRepository.getPaymentsList(year).cachedIn(viewModelScope)

    /**
     * cachedIn keeps loaded pages for the ViewModel's lifetime, but each call builds a new cached
     * flow, so calling again for the same year does not reuse pages from an earlier call.
     */
    fun getOpeningBalanceList(year: String): Flow<PagingData<OpeningBalanceData>> =
        paymentRepository.getOpeningBalanceListFlow(year).cachedIn(viewModelScope)


}
