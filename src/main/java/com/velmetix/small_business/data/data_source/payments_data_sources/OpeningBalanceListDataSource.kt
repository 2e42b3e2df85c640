/*
 * Loads opening-balance pages for one fixed year, passing the year and then the page number to the
 * API helper.
 */
package com.velmetix.small_business.data.data_source.payments_data_sources

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.model.payment.opening_balance_models.OpeningBalanceData
import javax.inject.Inject

/**
 * Pages one year's opening balances (api/v5/opening_balances); keys are 1-based pages.
 */
class OpeningBalanceListDataSource @Inject constructor(
    private val apiHelper: ApiHelper,
    private val year: String
) : PagingSource<Int, OpeningBalanceData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OpeningBalanceData> {
        // A null key means the first load or a refresh, and both start at page 1.
        val page = params.key ?: 1
        return try {
            val response = apiHelper.getOpeningBalanceList(year, page)
            // The next key comes from the server's meta.currentPage, not from the local page.
            // currentPage 1 of totalPages 3 gives 2, and 3 of 3 gives null. An empty page does not
            // end paging here.
            LoadResult.Page(
                data = response.data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.meta.currentPage < response.meta.totalPages) page + 1 else null
            )
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, OpeningBalanceData>): Int? = null
}
