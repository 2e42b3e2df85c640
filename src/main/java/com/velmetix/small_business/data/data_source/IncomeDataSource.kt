/*
 * Loads income pages for the list, asking the API helper for each page number along with the fixed
 * "date" argument.
 */
package com.velmetix.small_business.data.data_source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.model.income.listing.IncomeResponseData

/**
 * Pages the incomes grouped by day (incomes/incomes_group_by.json); keys are 1-based pages.
 */
class IncomeDataSource(
    private val apiHelper: ApiHelper
) : PagingSource<Int, IncomeResponseData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, IncomeResponseData> {
        // A null key on the first load, or on any refresh because getRefreshKey returns null,
        // starts at page 1.
        val page = params.key ?: 1
        return try {
            val response = apiHelper.getIncome("date", page)
            // There is no next key once a page comes back empty or the page reaches totalPages, as
            // with page 5 of 5.
            LoadResult.Page(
                data = response.data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.data.isEmpty() || page >= response.meta.pagination.totalPages) null else page + 1
            )
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, IncomeResponseData>): Int? = null
}
