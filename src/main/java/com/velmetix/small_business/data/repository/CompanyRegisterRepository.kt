/*
 * Wraps the company registration and country lookup calls of the injected ApiHelper, passing each
 * to safeApiCall from BaseRepository so the result comes back as a Resource.
 */
package com.velmetix.small_business.data.repository

import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.register_company.CountriesReponseModel
import com.velmetix.small_business.data.model.register_company.register_company_request.RegisterCompanyRequestModel
import javax.inject.Inject

class CompanyRegisterRepository @Inject constructor(
    private val apiHelper: ApiHelper
) : BaseRepository() {

    /**
     * The caller supplies the full endpoint url and the locale string, and both reach ApiHelper
     * exactly as given, with no defaults applied here.
     */
    suspend fun requestToCreateNewCompany(
        url: String,
        registerCompanyRequestModel: RegisterCompanyRequestModel,
        langLocale: String
    ): Resource<MessageResponse> = safeApiCall { apiHelper.requestNewCompanyRegister(url, registerCompanyRequestModel, langLocale) }

    suspend fun getCompanyCountries(url: String): Resource<CountriesReponseModel> = safeApiCall { apiHelper.getCompanyCountries(url) }

}
