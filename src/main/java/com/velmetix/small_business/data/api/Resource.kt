/*
 * Sealed result holding a loaded value, a failure with network flag, HTTP code and raw response,
 * or loading.
 */
package com.velmetix.small_business.data.api

import retrofit2.Response

sealed class Resource<out T> {
    data class Success<out T>(val value: T) : Resource<T>()
    data class Failure(
        val isNetworkError: Boolean,
        val errorCode: Int?,
        val errorBody: Response<*>?
    ) : Resource<Nothing>()

    object Loading : Resource<Nothing>()
}
