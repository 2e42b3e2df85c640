/*
 * Fetches the product list through the injected ApiHelper, wrapping the call in BaseRepository's
 * safeApiCall so callers receive a Resource of ProductResponse.
 */
package com.velmetix.small_business.data.repository

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.product.ProductResponse

import javax.inject.Inject

class ProductsRepository @Inject constructor(private val apiHelper: ApiHelper) :
    BaseRepository() {
    suspend fun getProducts(): Resource<ProductResponse> =
        safeApiCall { apiHelper.getProducts() }
}
