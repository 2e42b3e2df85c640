/*
 * Serves income data to callers either as a paged stream or as single suspend calls, all backed by
 * the injected ApiHelper. For listing, getIncome returns a Flow that pulls pages lazily from an
 * IncomeDataSource. Every other method is a one-shot suspend call whose ApiHelper request is
 * wrapped by the inherited safeApiCall, so callers receive a Resource rather than a raw response.
 * The only field is apiHelper, so calls need no particular order.
 */
package com.velmetix.small_business.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.data_source.IncomeDataSource
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.expenses.graph.ExpensesGraphResponse
import com.velmetix.small_business.data.model.income.add.AddIncomeRequestBody
import com.velmetix.small_business.data.model.income.add.AddIncomeResponse
import com.velmetix.small_business.data.model.income.details.IncomeDetailsResponse
import com.velmetix.small_business.data.model.income.graph.expenses_incomes_graph_models.ExpensesIncomesResponseModel
import com.velmetix.small_business.data.model.income.graph.graph_by_month.IncomeMonthlyResponseModel
import com.velmetix.small_business.data.model.income.listing.IncomeResponseData
import com.velmetix.small_business.data.model.income.product.IncomeProductResponsse

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class IncomeRepository @Inject constructor(private val apiHelper: ApiHelper) : BaseRepository() {

    /**
     * The factory lambda builds a fresh IncomeDataSource each time Paging needs a new source, such
     * as after invalidation, because a PagingSource instance cannot be reused. Pages hold 30
     * items, and rows that are not loaded yet are left out rather than shown as null placeholders.
     */
    fun getIncome(): Flow<PagingData<IncomeResponseData>> = Pager(
        config = PagingConfig(pageSize = 30, enablePlaceholders = false),
        pagingSourceFactory = {
            IncomeDataSource(
                apiHelper
            )
        }
    ).flow

    suspend fun getIncomeProducts(): Resource<IncomeProductResponsse> {
        return safeApiCall {
            apiHelper.getIncomeProducts()
        }
    }

    suspend fun addIncome(requestBody: AddIncomeRequestBody): Resource<AddIncomeResponse> {
        return safeApiCall {
            apiHelper.addIncome(requestBody)
        }
    }

    suspend fun getIncomeDetails(id: String): Resource<IncomeDetailsResponse> {
        return safeApiCall {
            apiHelper.getIncomeDetails(id)
        }
    }

    suspend fun deleteIncome(id: String) : Resource<MessageResponse> {
        return safeApiCall {
            apiHelper.deleteIncome(id)
        }
    }

    /**
     * Edits send the same AddIncomeRequestBody shape that addIncome uses, and the id selects the
     * record to change.
     */
    suspend fun editIncome(id : String, requestBody: AddIncomeRequestBody) : Resource<AddIncomeResponse> {
        return safeApiCall {
            apiHelper.editIncome(id, requestBody)
        }
    }

    /**
     * The daily income graph is decoded into the expenses graph model, so both share one response
     * shape.
     */
    suspend fun getIncomeDailyGraph(date: String) : Resource<ExpensesGraphResponse> {
        return safeApiCall {
            apiHelper.getIncomeDailyResponse(date)
        }
    }

    suspend fun getIncomeMonthlyGraph(year: String) : Resource<IncomeMonthlyResponseModel> {
        return safeApiCall {
            apiHelper.getIncomeMonthlyResponse(year)
        }
    }

    /**
     * The year string is passed through unchanged, with no parsing or checks here.
     */
    suspend fun getExpensesIncomesGraph(year: String) : Resource<ExpensesIncomesResponseModel> {
        return safeApiCall {
            apiHelper.getExpensesIncomesGraph(year)
        }
    }

}
