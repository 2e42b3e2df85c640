/*
 * Loads payment pages for one fixed year, calling the API helper with the page number first and
 * the year second.
 */
package com.velmetix.small_business.data.data_source.payments_data_sources

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.model.payment.payments_list_models.Data

/**
 * Pages one year's payments, grouped by month (api/v5/payments); keys are 1-based pages.
 */
class PaymentsListDataSource(
    private val apiHelper: ApiHelper,
    private val year: String
) : PagingSource<Int, Data>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Data> {
        // Starts at page 1 on the first load and on every refresh, since getRefreshKey returns
        // null.
        val page = params.key ?: 1
        return try {
            val response = apiHelper.getPaymentsList(page, year)
            // The next key is page + 1 while meta.pagination.currentPage is below totalPages, as
            // with currentPage 2 of 3. At 3 of 3, paging stops.
            LoadResult.Page(
                data = response.data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.meta.pagination.currentPage < response.meta.pagination.totalPages) page + 1 else null
            )
        } catch (exception: Exception) {
            LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Data>): Int? = null
}
