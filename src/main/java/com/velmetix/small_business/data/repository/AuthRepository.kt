/*
 * Connects login and company lookups to the API and to SessionManager. Network methods go through
 * safeApiCall, which runs the call on the IO dispatcher and wraps the result or exception in a
 * Resource. The other methods only read, write or clear preference keys. saveUserSession takes the
 * EmployeeLoginResponse type that employeeLogin returns, so it can store that login result.
 */
package com.velmetix.small_business.data.repository

import com.velmetix.small_business.BuildConfig
import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.auth.company_login.CompanyLoginResponse
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginRequestBody
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginResponse
import com.velmetix.small_business.data.model.auth.user_authorization.SubordinatesAndMeModel
import com.velmetix.small_business.data.model.home.HomeDataModel
import com.velmetix.small_business.data.pref.SessionManager

import javax.inject.Inject

class AuthRepository @Inject constructor(
    private val apiHelper: ApiHelper,
    private val sessionManager: SessionManager
) : BaseRepository() {

    suspend fun employeeLogin(requestBody: EmployeeLoginRequestBody): Resource<EmployeeLoginResponse> {
      return  safeApiCall {
            apiHelper.employeeLogin(requestBody)
        }
    }

    fun isUserLogged(): Boolean {
        return  sessionManager.getIsLoggedIn()
    }
    /**
     * Marks the user as logged in and copies the token and email from the response's user object
     * into preferences.
     */
    fun saveUserSession(response: EmployeeLoginResponse) {
        sessionManager.setIsLogged(true)
        sessionManager.setUserTokenInPref(response.user.authenticationToken)
        sessionManager.setUserEmailInPref(response.user.email)
    }

    fun clearUserSession() {
        sessionManager.clearUserSession()
    }

    suspend fun getCompany(companyName:String) : Resource<CompanyLoginResponse>{
        return safeApiCall {
            // The company name is appended as is to the configured base URL, so the request path
            // is COMPANY_LOGIN_URL followed directly by the name.
            apiHelper.getCompany(BuildConfig.COMPANY_LOGIN_URL + companyName)
        }
    }

    fun setCompany(companyName: String){
        sessionManager.setCompany(companyName)
        sessionManager.setIsCompanyEntered(true)
    }

    /**
     * Ends the user session first, then drops the company name and its entered flag, so leaving
     * the company also logs the user out.
     */
    fun clearCompany(){
        sessionManager.clearUserSession()
        sessionManager.clearCompany()
    }

    suspend fun getHomeData(): Resource<HomeDataModel> {
        return safeApiCall {
            apiHelper.getHomeDataRequest()
        }
    }

    suspend fun getSubOrdinatesAndMe(): Resource<SubordinatesAndMeModel> {
        return safeApiCall {
            apiHelper.getSubOrdinatesAndMe()
        }
    }
}
