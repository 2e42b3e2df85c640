/*
 * Drives the sign-in flow: company lookup, employee login, loading the user with their
 * subordinates, and fetching home data, plus storing session, role and company choices. Each
 * request method launches a coroutine in viewModelScope that posts Resource.Loading and then the
 * repository's Resource to a private mutable holder, which screens read through a read-only
 * getter. The storing methods and logout call AuthRepository or SessionManager directly and post
 * nothing.
 */
package com.velmetix.small_business.ui.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.auth.company_login.CompanyLoginResponse
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginRequestBody
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginResponse
import com.velmetix.small_business.data.model.auth.user_authorization.SubordinatesAndMeModel
import com.velmetix.small_business.data.model.home.HomeDataModel
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.data.repository.AuthRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.utils.data.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository, private val sessionManager: SessionManager
) : BaseViewModel() {

    /**
     * Stays without a value until isUserLogged() runs, so observers get nothing before that call.
     */
    private val _isUserLogged = MutableLiveData<Boolean>()
    private val _companyLoginResponse = MutableLiveData<Resource<CompanyLoginResponse>>()
    /**
     * Unlike the other results, the login and home results are held in a SingleLiveEvent rather
     * than a plain MutableLiveData, so the home screen's new view after Back is not handed the
     * last result (a failure shown again) before its own request answers.
     */
    private val _employeeLoginResponse = SingleLiveEvent<Resource<EmployeeLoginResponse>>()
    private val _subordinatesAndMeResponse = MutableLiveData<Resource<SubordinatesAndMeModel>>()
    private val _homeDataLive = SingleLiveEvent<Resource<HomeDataModel>>()


    val isUserLogged: LiveData<Boolean>
        get() = _isUserLogged

    val companyLoginResponse: LiveData<Resource<CompanyLoginResponse>>
        get() = _companyLoginResponse

    val employeeLoginResponse: SingleLiveEvent<Resource<EmployeeLoginResponse>>
        get() = _employeeLoginResponse

    val subordinatesAndMeResponse: LiveData<Resource<SubordinatesAndMeModel>>
        get() = _subordinatesAndMeResponse

    val homeDataLive: LiveData<Resource<HomeDataModel>>
        get() = _homeDataLive

    /**
     * Runs in viewModelScope, so the coroutine is cancelled when the view model is cleared; like
     * the other request methods, it posts Loading first and then whatever Resource the repository
     * returns.
     */
    fun getCompanySettings(companyName: String) = viewModelScope.launch {
        // An empty name ends the coroutine before Loading is posted, so observers get no update
        // and no request is made.
        if (companyName.isEmpty())
            return@launch
        _companyLoginResponse.value = Resource.Loading
        _companyLoginResponse.value = authRepository.getCompany(companyName)
    }

    /**
     * Each call starts its own coroutine, so two quick calls post Loading twice and then both
     * results.
     */
    fun employeeLogin(requestBody: EmployeeLoginRequestBody) = viewModelScope.launch {
        _employeeLoginResponse.value = Resource.Loading
        _employeeLoginResponse.value = authRepository.employeeLogin(requestBody)
    }

    fun getSubordinatesAndMe() = viewModelScope.launch {
        _subordinatesAndMeResponse.value = Resource.Loading
        _subordinatesAndMeResponse.value = authRepository.getSubOrdinatesAndMe()
    }

    fun getHomeScreenData() = viewModelScope.launch {
        _homeDataLive.value = Resource.Loading
        _homeDataLive.value = authRepository.getHomeData()
    }

    fun saveUserSession(response: EmployeeLoginResponse) {
        authRepository.saveUserSession(response)
    }

    /**
     * Writes the role through SessionManager directly rather than through the repository.
     */
    fun saveUserRole(isManager: Boolean) {
        sessionManager.setUserIsManagerInPref(isManager)
    }

    /**
     * Shares its name with the isUserLogged property and answers by setting that property's
     * backing value.
     */
    fun isUserLogged() {
        _isUserLogged.value = authRepository.isUserLogged()
    }

    /**
     * Clears only the stored session; the LiveData results above keep their last values.
     */
    fun logout() {
        authRepository.clearUserSession()
    }

    fun setCompany(companyName: String) {
        authRepository.setCompany(companyName)
    }

    fun clearCompany() {
        authRepository.clearCompany()
    }
}
