/*
 * Drives a company sign-up form: it binds the form fields, loads a country list whose source
 * depends on the saved locale, and sends a registration request once validation passes. Country
 * names from the response fill the dropdown, and a tapped name is mapped back to a code in
 * selectedCountryCode. A picked date reaches onDateSet, which fills birthDateCalendar for
 * validation and birthDateText for the request. Both response observers set the same loading flag
 * on the view model, so a load that ends clears the flag another load may have set. A successful
 * registration closes the screen.
 */
package com.velmetix.small_business.ui.register_company.activities

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.BuildConfig
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.register_company.CountriesReponseModel
import com.velmetix.small_business.data.model.register_company.register_company_request.RegisterCompanyRequestModel
import com.velmetix.small_business.data.model.register_company.register_company_request.SmallBusinessCompany
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.register_company.viewmodel.RegisterCompanyViewModel
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard

import dagger.hilt.android.AndroidEntryPoint

import java.util.Calendar
import java.util.Locale

import javax.inject.Inject

@AndroidEntryPoint
class RegisterCompanyActivity : Hilt_RegisterCompanyActivity(),
    DatePickerDialog.OnDateSetListener {

    /**
     * Only assigned inside getViewModel, so that must have run before onCreate's listeners and
     * getCompanyCountries use it, or a lateinit error is thrown.
     */
    private lateinit var registerCompanyViewModel: RegisterCompanyViewModel

    private lateinit var companyLayout: ConstraintLayout
    private lateinit var companyNameInputLayout: TextInputLayout
    private lateinit var firstNameInputLayout: TextInputLayout
    private lateinit var lastNameInputLayout: TextInputLayout
    private lateinit var mobileInputLayout: TextInputLayout
    private lateinit var emailInputLayout: TextInputLayout
    private lateinit var userNameInputLayout: TextInputLayout
    private lateinit var passwordInputLayout: TextInputLayout
    private lateinit var confirmPasswordInputLayout: TextInputLayout
    private lateinit var birthDateInputLayout: TextInputLayout
    private lateinit var birthDateET: TextInputEditText
    private lateinit var countriesSpinnerLayout: TextInputLayout
    private lateinit var countriesTextView: AppCompatAutoCompleteTextView

    private lateinit var addNewCompanyBtn: Button

    @Inject
    lateinit var dateUtility: DateUtility

    /**
     * The date the picker is opened on: set in initVars and replaced by each date chosen in
     * onDateSet.
     */
    private var lastSelectedDate: Calendar? = null

    /**
     * Code of the country whose name was last tapped in the dropdown; it keeps its old value if a
     * tapped name matches no country.
     */
    private var selectedCountryCode: String = ""
    /**
     * Birth date in the server format written by onDateSet; it is sent in the request as is.
     */
    private var birthDateText: String = ""
    /**
     * Null until a date is picked; validation receives it as is, so a null here reaches the
     * validator unchanged.
     */
    private var birthDateCalendar: Calendar? = null

    override fun getContentLayout() = R.layout.activity_register_company

    /**
     * Views must be bound before the toolbar, the date lookup and the countries observer use them,
     * so initViews runs first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setupToolBar()
        initVars()
        getCompanyCountries()

        // Passes this activity, which is also the OnDateSetListener whose onDateSet stores the
        // chosen date, plus the date to open on.
        birthDateET.setOnClickListener {
            registerCompanyViewModel.openBirthDatePickerRegisterCompany(
                this,
                lastSelectedDate
            )
        }

        addNewCompanyBtn.setOnClickListener {
            // The request is only sent when validation returns true; the country and birth date go
            // in as stored values, not as layouts.
            if (registerCompanyViewModel.validateCompanyRegisterInputs(
                    this,
                    companyNameInputLayout,
                    selectedCountryCode,
                    firstNameInputLayout,
                    lastNameInputLayout,
                    mobileInputLayout,
                    userNameInputLayout,
                    birthDateCalendar,
                    passwordInputLayout,
                    confirmPasswordInputLayout,
                    emailInputLayout
                )
            ) {
                requestToCreateNewCompany()
            }

        }
    }

    private fun initViews() {

        companyLayout = findViewById(R.id.company_layout)
        // Returning true consumes the touch, so taps on the background only hide the keyboard and
        // do nothing else.
        companyLayout.setOnTouchListener { _, _ ->
            hideKeyboard()
            true
        }

        companyNameInputLayout = findViewById(R.id.company_name_input_layout)
        firstNameInputLayout = findViewById(R.id.first_name_input_layout)
        lastNameInputLayout = findViewById(R.id.last_name_input_layout)
        mobileInputLayout = findViewById(R.id.mobile_input_layout)
        emailInputLayout = findViewById(R.id.email_input_layout)
        userNameInputLayout = findViewById(R.id.user_name_input_layout)
        passwordInputLayout = findViewById(R.id.password_input_layout)
        confirmPasswordInputLayout = findViewById(R.id.confirm_password_input_layout)
        birthDateInputLayout = findViewById(R.id.birthdate_input_layout)
        birthDateET = findViewById(R.id.birth_date_et)

        countriesSpinnerLayout = findViewById(R.id.company_dropdown_spinner_layout)
        countriesTextView = findViewById(R.id.company_dropdown_textView)

        addNewCompanyBtn = findViewById(R.id.add_new_company_btn)

    }

    /**
     * Runs during onCreate before any date is picked, so it reads birthDateText as it stands at
     * that point.
     */
    private fun initVars() {
        lastSelectedDate =
            dateUtility.getLastSavedDate(dateUtility.getDateInViewFormat(birthDateText))
    }

    private fun setupToolBar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar_with_back)
        setSupportActionBar(toolbar)
        val toolbarTitle: TextView = findViewById(R.id.toolbar_with_back_title)
        toolbarTitle.text = getString(R.string.create_company)
    }

    private fun requestToCreateNewCompany() {

        val companyCountryKey = selectedCountryCode
        // Locale.ENGLISH keeps the lowercasing independent of the device locale, so "Acme Shop"
        // always becomes "acme shop".
        val companyNameKey = companyNameInputLayout.editText?.text.toString().toLowerCase(Locale.ENGLISH)
        val companyBirthDateKey = birthDateText
        val companyLastNameKey = lastNameInputLayout.editText?.text.toString()
        val companyFirstNameKey = firstNameInputLayout.editText?.text.toString()
        val companyUserNameKey = userNameInputLayout.editText?.text.toString()
        val companyPasswordKey = passwordInputLayout.editText?.text.toString()
        // The confirmation is sent as well as the password; the match itself is checked by the
        // validation step before this runs.
        val confirmCompanyPasswordKey = confirmPasswordInputLayout.editText?.text.toString()
        val companyEmailKey = emailInputLayout.editText?.text.toString()
        val companyPhoneKey = mobileInputLayout.editText?.text.toString()

        val company = SmallBusinessCompany(
            companyCountryKey,
            companyNameKey,
            companyBirthDateKey,
            companyLastNameKey,
            companyFirstNameKey,
            companyUserNameKey,
            companyPasswordKey,
            confirmCompanyPasswordKey,
            companyEmailKey,
            companyPhoneKey
        )

        val sessionManager = SessionManager(this)
        val userLocale = sessionManager.getUserLocalePref()

        // Only "en" is kept; any other saved locale, for example "fr", is sent as "ar".
        var language = "en"

        if (userLocale != "en") {
            language = "ar"
        }

        // The observer of an earlier tap goes first, so one stands.
        registerCompanyViewModel.registerResponseLiveData.removeObservers(this)
        // The call is made before observing; LiveData hands a new observer its latest value, so a
        // result that is already set still reaches the observer.
        registerCompanyViewModel.callRegisterNewCompany(
            BuildConfig.CREATE_COMPANY_API,
            RegisterCompanyRequestModel(company),
            language
        )

        // Each branch keeps the loading flag in step: Loading sets it, while Success and Failure
        // clear it before showing a toast and closing, or reporting the error.
        registerCompanyViewModel.registerResponseLiveData.observe(this,
            Observer { response ->

                when (response) {
                    is Resource.Success -> {
                        registerCompanyViewModel.loading.value = false
                        Toast.makeText(
                            this, getString(R.string.company_created),
                            Toast.LENGTH_LONG
                        ).show()
                        // Ends the screen only after the toast has been queued, so the message
                        // still shows over the previous screen.
                        finish()
                    }
                    is Resource.Failure -> {
                        registerCompanyViewModel.loading.value = false
                        handleApiError(response)
                    }

                    is Resource.Loading -> {
                        registerCompanyViewModel.loading.value = true
                    }
                }
            })

    }

    private fun getCompanyCountries() {

        val sessionManager = SessionManager(this)
        val locale = sessionManager.getUserLocalePref()
        // Exactly "en" selects COUNTRIES_API; every other locale value selects the Arabic
        // endpoint.
        if (locale == "en") {
            registerCompanyViewModel.getCompanyCountries(BuildConfig.COUNTRIES_API)
        } else {
            registerCompanyViewModel.getCompanyCountries(BuildConfig.COUNTRIES_API_AR)
        }

        // Unlike the register observer, this one is attached once per onCreate, so no earlier
        // observer needs removing.
        registerCompanyViewModel.countriesResponseLiveData.observe(this,
            Observer { response ->
                when (response) {
                    is Resource.Success -> {
                        registerCompanyViewModel.loading.value = false
                        // The dropdown is only built from a successful response; on failure it is
                        // left without an adapter.
                        countriesSpinnerSetUp(response.value)


                    }

                    is Resource.Failure -> {
                        registerCompanyViewModel.loading.value = false
                        handleApiError(response)
                    }

                    is Resource.Loading -> {
                        registerCompanyViewModel.loading.value = true
                    }
                }

            }
        )
    }

    /**
     * Assigns the field as a side effect as well as returning it; ViewModelProvider gives back the
     * same instance after a configuration change, so form state in the view model survives
     * rotation.
     */
    override fun getViewModel(): RegisterCompanyViewModel {
        registerCompanyViewModel =
            ViewModelProvider(this).get(RegisterCompanyViewModel::class.java)
        return registerCompanyViewModel
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    private fun countriesSpinnerSetUp(countriesResponseModel: CountriesReponseModel) {

        // Names are added in response order, so adapter positions line up with the countries list.
        val spinnerArray = ArrayList<String>()
        val countriesArray = LinkedHashMap<String, String>()

        countriesResponseModel.countries.forEach { spinnerArray.add(it.countryName); countriesArray.put(it.code, it.countryName) }

        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            spinnerArray
        )

        // Dismisses any open dropdown, then hands the event to the view's own handler and returns
        // its result, or true when the view is null.
        countriesTextView.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            countriesTextView.dismissDropDown()
            view?.onTouchEvent(motionEvent) ?: true
        })

        countriesTextView.setAdapter(adapter)
        countriesTextView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View?, position: Int,
                id: Long
            ) {
                // Matches by display name rather than position; the loop does not stop early, so
                // if two countries share a name the later one's code wins.
                val selectedItem = parent.getItemAtPosition(position).toString()
                for (country in countriesResponseModel.countries){
                    if  (selectedItem == country.countryName){
                        selectedCountryCode = country.code
                    }
                }
            }
        }
    }

    /**
     * The month arrives zero-based, for example March as 2, and Calendar.MONTH is also zero-based,
     * so it is stored unchanged.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Starts from the current moment, so the hour and minute fields keep the time of picking;
        // only year, month and day are replaced.
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Both fields hold the same Calendar object: validation reads one and the next picker
        // opening reads the other.
        birthDateCalendar = c
        lastSelectedDate = c
        // Two renderings of one date: one is shown in the field and the other is kept in
        // birthDateText for the request.
        val dateTextToBeShown = dateUtility.getDateAsString(c.time)
        val dateTextToPassedServer = dateUtility.getDateAsStringToBePassed(c.time)
        birthDateInputLayout.editText!!.setText(dateTextToBeShown)
        birthDateText = dateTextToPassedServer
        // Clears the view model's datePicker field once a date has been chosen.
        registerCompanyViewModel.datePicker = null
    }

}
