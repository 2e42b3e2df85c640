/*
 * Loads day-grouped expense pages. The filter, search query and own-expenses flag are fixed for
 * this source, and each is passed unchanged with every page number to the API helper.
 */
package com.velmetix.small_business.data.data_source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.model.expenses.listing.filtered.ExpensesFilteredDateResponseData

/**
 * Pages the grouped expenses (api/v5/expenses/expenses_group_by.json); keys are 1-based pages.
 */
class ExpensesFilteredDataSource(
    private val apiHelper: ApiHelper,
    private val filter: String,
    private val searchQuery: String,
    private val onlyMyExpenses: Boolean
) : PagingSource<Int, ExpensesFilteredDateResponseData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ExpensesFilteredDateResponseData> {
        // A null key on the first load or a refresh starts at page 1.
        val page = params.key ?: 1
        return try {
            val response = apiHelper.getExpensesFiltered(filter, searchQuery, page, onlyMyExpenses)
            // An empty page ends paging even when totalPages says more remain. Otherwise page 4 of
            // 4 gives nextKey null, and page 1 of 4 gives 2.
            LoadResult.Page(
                data = response.data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.data.isEmpty() || page >= response.meta.pagination.totalPages) null else page + 1
            )
        } catch (exception: Exception) {
            // A failed call becomes an error result instead of a thrown exception.
            LoadResult.Error(exception)
        }
    }

    /**
     * A refresh always restarts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ExpensesFilteredDateResponseData>): Int? = null
}
