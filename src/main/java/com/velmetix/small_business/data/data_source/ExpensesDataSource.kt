/*
 * Loads expense pages for one fixed search query and turns each API response into a Paging page
 * whose keys point one page back and one page forward.
 */
package com.velmetix.small_business.data.data_source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.model.expenses.listing.ExpensesResponseData

/**
 * Pages api/v5/expenses for one search query; keys are 1-based page numbers.
 */
class ExpensesDataSource(
    private val apiHelper: ApiHelper,
    private val searchQuery: String
) : PagingSource<Int, ExpensesResponseData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ExpensesResponseData> {
        // A null key means the first load or a refresh, and both start at page 1.
        val page = params.key ?: 1
        return try {
            val response = apiHelper.getExpenses(searchQuery, page)
            // Paging stops on an empty page or the last page. With totalPages 3, page 2 gives
            // nextKey 3, and page 3 gives null.
            LoadResult.Page(
                data = response.data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.data.isEmpty() || page >= response.meta.pagination.totalPages) null else page + 1
            )
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }

    /**
     * Returning null makes every refresh reload from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ExpensesResponseData>): Int? = null
}
