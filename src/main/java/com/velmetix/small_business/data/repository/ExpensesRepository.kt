/*
 * Exposes expense data from ApiHelper in two shapes: paged listings returned as Flows of
 * PagingData, and single suspend calls for details, create, edit, delete and graph data. The paged
 * methods build a Pager whose factory captures the given query arguments, so changing a search
 * needs a new call and a new Flow. Each suspend method hands its ApiHelper call to safeApiCall,
 * inherited from BaseRepository, and returns whatever that produces.
 */
package com.velmetix.small_business.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.data_source.ExpensesDataSource
import com.velmetix.small_business.data.data_source.ExpensesFilteredDataSource
import com.velmetix.small_business.data.model.expenses.add.AddExpensesRequestBody
import com.velmetix.small_business.data.model.expenses.listing.ExpensesResponseData
import com.velmetix.small_business.data.model.expenses.listing.filtered.ExpensesFilteredDateResponseData

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class ExpensesRepository @Inject constructor(
    private val apiHelper: ApiHelper,
) : BaseRepository() {

    /**
     * The pagingSourceFactory lambda runs again on each invalidation, giving a fresh
     * ExpensesDataSource with the same searchQuery; pages hold 30 items, and with placeholders
     * off, rows not yet loaded are not counted in the list size.
     */
    fun getExpenses(
        searchQuery: String
    ): Flow<PagingData<ExpensesResponseData>> =
        Pager(
            config = PagingConfig(
                pageSize = 30,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                ExpensesDataSource(
                    apiHelper,
                    searchQuery
                )
            }
        ).flow

    /**
     * Uses the same paging setup as getExpenses, but filter and onlyMyExpenses are also fixed into
     * every data source this Pager creates.
     */
    fun getExpensesFiltered(
        filter: String,
        searchQuery: String,
        onlyMyExpenses: Boolean
    ): Flow<PagingData<ExpensesFilteredDateResponseData>> =
        Pager(
            config = PagingConfig(
                pageSize = 30,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                ExpensesFilteredDataSource(
                    apiHelper,
                    filter,
                    searchQuery,
                    onlyMyExpenses
                )
            }
        ).flow

    suspend fun getExpensesDetails(
        expensesId: String
    ) = safeApiCall {
        apiHelper.getExpensesDetails(
            expensesId
        )
    }

    suspend fun addExpenses(
        requestBody: AddExpensesRequestBody
    ) = safeApiCall {
        apiHelper.addExpenses(requestBody)
    }

    suspend fun editExpenses(
        expensesId:String,
        requestBody: AddExpensesRequestBody
    ) = safeApiCall {
        apiHelper.editExpenses(expensesId,requestBody)
    }

    suspend fun deleteExpenses(
        expensesId:String
    ) = safeApiCall {
        apiHelper.deleteExpenses(expensesId)
    }

    /**
     * The date is passed through to the API unchanged.
     */
    suspend fun getExpensesGraph(
        date: String
    ) = safeApiCall {
        apiHelper.getExpensesGraph(
            date
        )
    }

    suspend fun getExpensesGraphMonthly(year: String) = safeApiCall {
        apiHelper.getExpensesGraphMonthly(
            year
        )
    }


}
