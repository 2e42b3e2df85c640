/*
 * Lets the user enter a company name, checks that it is not empty and asks AuthViewModel for that
 * company's settings. The answer arrives through companyLoginResponse, whose single observer sets
 * the shared loading flag. On a match it records the returned subdomain and opens
 * EmployeeLoginActivity; otherwise it shows the server's error text on the input. A link opens
 * RegisterCompanyActivity instead.
 */
package com.velmetix.small_business.ui.auth.company_login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.ui.auth.employee_login.EmployeeLoginActivity
import com.velmetix.small_business.ui.register_company.activities.RegisterCompanyActivity
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class CompanyLoginActivity : Hilt_CompanyLoginActivity() {
    /**
     * Assigned only in getViewModel, but initVars and initViews both read it, so getViewModel must
     * run before they do or the lateinit read throws.
     */
    private lateinit var authViewModel: AuthViewModel
    private lateinit var companyNameInputLayout: TextInputLayout
    private lateinit var nextBtn: Button
    private lateinit var createNewCompanyTv: TextView
    /**
     * Filled by validateInput from the field's text and then passed to the lookup, so it always
     * holds the text from the latest tap of Next.
     */
    private var companyName: String = ""

    @Inject
    lateinit var sessionManager: SessionManager

    // -----------------------------------------------------------------------
    // region - override methods
    override fun getViewModel(): AuthViewModel {
        // Each call asks the provider for this activity's AuthViewModel and stores it in the field
        // the rest of the class uses.
        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]
        return authViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    /**
     * Returns null, so this screen offers no error callback of its own.
     */
    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_company_login
    }

    // endregion
    // -----------------------------------------------------------------------

    // -----------------------------------------------------------------------
    // region - life cycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // The super call comes first because the steps after it use authViewModel, which
        // getViewModel must have set by then.
        super.onCreate(savedInstanceState)
        initVars()
        initViews()
    }
//endregion
    // -----------------------------------------------------------------------

    private fun initVars() {
        // Runs once per onCreate, before the observer is added and before any lookup, so
        // clearCompany always comes ahead of any setCompany from this screen.
        authViewModel.clearCompany()
    }

    private fun initViews() {
        companyNameInputLayout = findViewById(R.id.activity_company_name_input_layout)
        nextBtn = findViewById(R.id.activity_company_name_next_btn)
        createNewCompanyTv = findViewById(R.id.create_new_company_tv)
        createNewCompanyTv.setOnClickListener {
            // Opens registration on top of this screen without finishing it, so pressing back
            // returns here.
            startActivity(Intent(this, RegisterCompanyActivity::class.java))
        }
        nextBtn.setOnClickListener {
            companyLogin()
        }
        // One observer, in place before the first lookup starts, so each result (even one that
        // comes back at once) navigates once. The lookup result drives loading state and navigation.
        authViewModel.companyLoginResponse.observe(this@CompanyLoginActivity) { response ->
            when (response) {
                is Resource.Success -> {
                    authViewModel.loading.value = false
                    // A successful call can still report that no company matched, and found
                    // decides between navigating and showing the error.
                    if (response.value.data.found) {
                        authViewModel.setCompany(response.value.data.subdomain!!)
                        startActivity(
                            Intent(
                                this,
                                EmployeeLoginActivity::class.java
                            )
                        )
                        // Finishing after starting the next screen keeps this screen out of the
                        // back stack.
                        finish()
                    } else {
                        // On a miss, the server's error text is shown on the field itself.
                        companyNameInputLayout.error = response.value.data.errors
                    }
                }
                is Resource.Loading -> authViewModel.loading.value = true

                is Resource.Failure -> {
                    authViewModel.loading.value = false
                    // Loading is cleared before handleApiError deals with the failure, so the
                    // loading state does not stay on after a failed call.
                    handleApiError(response)
                }
            }
        }
    }

    private fun companyLogin() {
        hideKeyboard()
        // A lookup starts only when the name passes validation; otherwise validateInput has
        // already put the error on the field.
        if (validateInput()) {
            authViewModel.getCompanySettings(companyName)
        }
    }

    private fun validateInput(): Boolean {
        // Stores the text as a side effect, and companyLogin relies on it once the check returns
        // true.
        companyName = companyNameInputLayout.editText!!.text.toString()
        // Empty and invalid input share one message, and the only check passed in is
        // isNotEmptyString on the same text.
        return InputValidationUtils.validateInput(
            textInputLayout = companyNameInputLayout,
            emptyInputErrorMsg = getString(R.string.enter_company_name),
            invalidInputErrorMsg = getString(R.string.enter_company_name),
            InputValidationUtils.isNotEmptyString(companyNameInputLayout.editText!!.text.toString())
        )
    }


}
