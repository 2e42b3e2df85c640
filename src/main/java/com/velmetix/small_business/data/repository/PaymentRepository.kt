/*
 * Gives callers one entry point for payment and opening-balance requests. Each suspend method
 * passes its arguments unchanged to the injected ApiHelper inside BaseRepository's safeApiCall, so
 * the result comes back wrapped in a Resource. The two list methods instead build Paging 3 pagers
 * over data sources that share the same ApiHelper and are filtered by a year string. The
 * repository holds no state besides apiHelper, so its methods can be called in any order.
 */
package com.velmetix.small_business.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.data_source.payments_data_sources.OpeningBalanceListDataSource
import com.velmetix.small_business.data.data_source.payments_data_sources.PaymentsListDataSource
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.payment.AddPaymentRequestBody
import com.velmetix.small_business.data.model.payment.PaymentDetailsModel
import com.velmetix.small_business.data.model.payment.opening_balance_models.OpeningBalanceData
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model.UpdatedOpeningBalanceBodyModel
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_response_model.UpdatedOpeningBalanceResponseModel
import com.velmetix.small_business.data.model.payment.years_models.PaymentsYearsModel

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

import org.json.JSONObject

/**
 * apiHelper comes from dependency injection and is shared by every request and every paging data
 * source this class creates.
 */
class PaymentRepository @Inject constructor(private val apiHelper: ApiHelper) : BaseRepository() {

    /**
     * Returns a raw JSONObject instead of a typed model, so callers must read the response fields
     * themselves.
     */
    suspend fun addPayment(requestBody: AddPaymentRequestBody): Resource<JSONObject> {
        return safeApiCall {
            apiHelper.addPayment(requestBody)
        }
    }

    suspend fun getPaymentDetails(paymentID : Int) : Resource<PaymentDetailsModel> {
        return safeApiCall {
            apiHelper.getPaymentDetails(paymentID)
        }
    }

    suspend fun deletePaymentDetails(paymentID : Int) : Resource<MessageResponse> {
        return safeApiCall {
            apiHelper.deletePaymentDetails(paymentID)
        }
    }

    /**
     * Reuses the body type of addPayment, with paymentID choosing which payment the new values
     * apply to.
     */
    suspend fun updatePayment(paymentID: Int, requestBody: AddPaymentRequestBody) : Resource<MessageResponse> {
        return safeApiCall {
            apiHelper.updatePayment(paymentID, requestBody)
        }
    }

    suspend fun getPaymentsYearsList() : Resource<PaymentsYearsModel> {
        return safeApiCall {
            apiHelper.getPaymentsYearsList()
        }
    }

    /**
     * Opening-balance years use the same PaymentsYearsModel as payment years.
     */
    suspend fun getOpeningBalanceYearsList() : Resource<PaymentsYearsModel> {
        return safeApiCall {
            apiHelper.getOpeningBalanceYearsList()
        }
    }

    suspend fun updateOpeningBalance(id : Int, updatedOpeningBalanceBodyModel: UpdatedOpeningBalanceBodyModel) : Resource<UpdatedOpeningBalanceResponseModel> {
        return safeApiCall {
            apiHelper.updateOpeningBalance(id, updatedOpeningBalanceBodyModel)
        }
    }

    /**
     * The factory lambda builds a new PaymentsListDataSource each time Paging asks, because an
     * invalidated PagingSource cannot be reused. The year is fixed for the life of the returned
     * flow, so changing the year needs a new call. With placeholders disabled, the list grows only
     * as 30-item pages arrive.
     */
    fun getPaymentsList(year: String): Flow<PagingData<com.velmetix.small_business.data.model.payment.payments_list_models.Data>> {
        return Pager(config =  PagingConfig(pageSize = 30, enablePlaceholders = false),
            pagingSourceFactory = { PaymentsListDataSource(apiHelper, year) }
        ).flow
    }

    /**
     * Uses the same paging config as getPaymentsList.
     */
    fun getOpeningBalanceListFlow(year: String): Flow<PagingData<OpeningBalanceData>> {
        return Pager(config =  PagingConfig(pageSize = 30, enablePlaceholders = false),
            pagingSourceFactory = { OpeningBalanceListDataSource(apiHelper, year) }
        ).flow
    }

}
