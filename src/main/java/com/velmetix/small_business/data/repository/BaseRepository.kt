package com.velmetix.small_business.data.repository

import com.velmetix.small_business.data.api.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.HttpException

abstract class BaseRepository {
    // Runs the call on the IO dispatcher; HTTP errors carry their code and response, anything else counts as a network error
    suspend fun <T> safeApiCall(
        apiCall: suspend () -> T
    ): Resource<T> {
        // The caller suspends while the call runs on IO and resumes on its own context with the
        // result.
        return  withContext(Dispatchers.IO){
            try {
                Resource.Success(apiCall.invoke())
            }
            catch (exception: java.lang.Exception){
                if (exception is HttpException){
                    Resource.Failure(false,exception.code(),exception.response())
                }else{
                    Resource.Failure(true,null,null)
                }
            }
        }
    }
}
