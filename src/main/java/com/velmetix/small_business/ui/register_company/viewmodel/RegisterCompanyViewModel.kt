/*
 * Backs the company registration screen. It sends the registration request and the country list
 * request through the repository, and posts Loading and then the repository's result to private
 * SingleLiveEvent sources. Observers see those sources only through read-only LiveData views. Form
 * validation checks the inputs in a fixed order and stops at the first failure. The view model
 * also keeps a reference to the birth date picker while it is open, so only one picker can be
 * shown at a time.
 */
package com.velmetix.small_business.ui.register_company.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.expenses.add.MessageResponse
import com.velmetix.small_business.data.model.register_company.CountriesReponseModel
import com.velmetix.small_business.data.model.register_company.register_company_request.RegisterCompanyRequestModel
import com.velmetix.small_business.data.repository.CompanyRegisterRepository
import com.velmetix.small_business.ui.base.BaseViewModel
import com.velmetix.small_business.ui.register_company.activities.RegisterCompanyActivity
import com.velmetix.small_business.utils.DatePickerFragment
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.data.SingleLiveEvent
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RegisterCompanyViewModel @Inject constructor(private val companyRegisterRepository: CompanyRegisterRepository) :
    BaseViewModel() {

    /**
     * The mutable source stays private, so only this class can post a registration state; the
     * screen sees it through the read-only getter below.
     */
    private val _registerResponseLiveData = SingleLiveEvent<Resource<MessageResponse>>()
    val registerResponseLiveData: LiveData<Resource<MessageResponse>> get() = _registerResponseLiveData

    private val _countriesResponseLiveData = SingleLiveEvent<Resource<CountriesReponseModel>>()
    val countriesResponseLiveData: LiveData<Resource<CountriesReponseModel>> get() = _countriesResponseLiveData

    fun callRegisterNewCompany(
        url: String,
        registerCompanyModel: RegisterCompanyRequestModel,
        langLocale: String,
    ): Job = viewModelScope.launch {
        // Loading is posted before the request, so observers can show progress until the
        // repository result replaces it. viewModelScope runs on the main thread, which allows
        // setting value directly.
        _registerResponseLiveData.value = Resource.Loading
        // Whether Success or Failure is posted is decided entirely by the repository.
        _registerResponseLiveData.value = companyRegisterRepository.requestToCreateNewCompany(
            url,
            registerCompanyModel,
            langLocale,
        )
    }

    fun getCompanyCountries(
        url: String,
    ): Job = viewModelScope.launch {
        _countriesResponseLiveData.value = Resource.Loading
        _countriesResponseLiveData.value = companyRegisterRepository.getCompanyCountries(url)
    }

    /**
     * Returns true only if every check passes. The checks run in a fixed order and stop at the
     * first failure, so at most one problem is reported per call. For example, with an empty first
     * name and a malformed email, only the first name check fires and the email check never runs.
     * The country is checked first, before the domain, even though the domain is the first
     * parameter.
     */
    fun validateCompanyRegisterInputs(
        context: Context,
        domain: TextInputLayout,
        country: String,
        firstName: TextInputLayout,
        lastName: TextInputLayout,
        mobile: TextInputLayout,
        userName: TextInputLayout,
        birthDate: Calendar?,
        password: TextInputLayout,
        confirmPassword: TextInputLayout,
        email: TextInputLayout,
    ): Boolean {
        if (InputValidationUtils.isEmptyCountryCode(
                context,
                countryCode = country
            )
        ) {
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = domain
            )
        ) {
            return false
        } else if (!InputValidationUtils.isDomainNameValid(
                context,
                textInputLayout = domain
            )
        ) {
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = firstName
            )
        ) {
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = lastName
            )
        ) {
            return false
        } else if (birthDate == null) {
            Toast.makeText(context, context.getString(R.string.birthdate_empty), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (!InputValidationUtils.isBirthDateValid(calendar = birthDate)) {
            Toast.makeText(context, context.getString(R.string.birthdate_invalid), Toast.LENGTH_SHORT)
                .show()
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = mobile
            )
        ) {
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = email
            )
        ) {
            return false
        } else if (!InputValidationUtils.isEmailValid(
                context,
                textInputLayout = email
            )
        ) {
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = userName
            )
        ) {
            return false
        } else if (!InputValidationUtils.isUserNameValid(
                context,
                textInputLayout = userName
            )
        ) {
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = password
            )
        ) {
            return false
        } else if (InputValidationUtils.isEmptyEditText(
                context,
                textInputLayout = confirmPassword
            )
        ) {
            return false
        } else if (!InputValidationUtils.isPasswordMatch(
                context,
                password.editText?.text.toString(),
                confirmPassword,
                confirmPassword.editText?.text.toString()
            )
        )
            return false
        else return true
    }
    /**
     * This field is non-null only while a picker opened by openBirthDatePickerRegisterCompany is
     * showing.
     */
    private var _datePicker: DialogFragment? = null

    // Reads and writes the currently shown picker.
    var datePicker: DialogFragment?
        get() = _datePicker
        set(datePicker) {
            _datePicker = datePicker
        }


    /**
     * minDate and maxDate default to -1 and are passed to the picker unchanged.
     */
    fun openBirthDatePickerRegisterCompany(
        activity: RegisterCompanyActivity,
        lastSelectedDate: Calendar?,
        minDate: Long = -1L,
        maxDate: Long = -1L
    ) {
        // This guard means a second call, such as a double tap, does nothing while a picker is
        // already open.
        if (_datePicker == null) {
            _datePicker = DatePickerFragment(
                activity, lastSelectedDate, minDate, maxDate
            )
            (_datePicker as DatePickerFragment).show(activity.supportFragmentManager, "date picker")
            (_datePicker as DatePickerFragment).setDismissListener(object :
                DatePickerFragment.DismissListener {
                override fun onDismiss(hasDate: Boolean) {
                    // Clearing the reference on dismiss, with or without a date, lets the next
                    // call open a new picker. If this callback never fires, every later call is
                    // ignored.
                    _datePicker = null
                }
            })
        }
    }
}
