/*
 * Collects an email and password and sends them through AuthViewModel.employeeLogin. When the
 * answer contains an employee, it saves the session, notes the manager flag and asks for
 * getSubordinatesAndMe. The subordinatesAndMeResponse observer is set up once in onCreate; it
 * stores the user role and then clears the task for HomeActivity. Both responses share the view
 * model's loading flag, which is set on Loading and cleared on Success or Failure.
 * isFirstEmployeeLogin carries the manager flag from the login observer to the subordinates
 * observer, so the login answer must be handled before the subordinates answer is read.
 */
package com.velmetix.small_business.ui.auth.employee_login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginRequestBody
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.ui.home.HomeActivity
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.handleApiError
import com.velmetix.small_business.utils.extensions.hideKeyboard

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EmployeeLoginActivity : Hilt_EmployeeLoginActivity() {
    private lateinit var authViewModel: AuthViewModel
    private lateinit var emailInputLayout: TextInputLayout
    private lateinit var passwordInputLayout: TextInputLayout
    private lateinit var loginBtn: Button
    private var userEmail: String = ""
    private var userPassword: String = ""
    /**
     * Set from pbSmallBusinessManager in the login observer just before getSubordinatesAndMe is
     * called, so the role decision sees the value from the same login.
     */
    private var isFirstEmployeeLogin: Boolean = false

    // -----------------------------------------------------------------------
    // region - override methods
    override fun getViewModel(): AuthViewModel {
        // Stores this activity's AuthViewModel in the field; onCreate and the click handlers read
        // it afterwards, so this must run first.
        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]
        return authViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_employee_login
    }

    // endregion
    // -----------------------------------------------------------------------

    // -----------------------------------------------------------------------
    // region - life cycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_login)
        // Views are bound before the subordinates observer is added, and that observer does
        // nothing until a login succeeds and triggers the follow-up request.
        initViews()
        authViewModel.subordinatesAndMeResponse.observe(this) {
            when (it) {
                is Resource.Success -> {
                    authViewModel.loading.value = false
                    // The role is true when the list has more than one entry or the manager flag
                    // is set. For example, a list of one with the flag false saves false, while a
                    // list of two saves true either way.
                    if (it.value.data.size > 1 || isFirstEmployeeLogin)
                        authViewModel.saveUserRole(true)
                    else
                        authViewModel.saveUserRole(false)
                    // finishAffinity closes this activity and the ones below it in the task before
                    // HomeActivity starts, so pressing back from home does not return to login.
                    finishAffinity()
                    startActivity(Intent(this, HomeActivity::class.java))
                }
                is Resource.Failure -> {
                    authViewModel.loading.value = false
                    handleApiError(it)
                }

                is Resource.Loading -> authViewModel.loading.value = true

            }
        }
    }
//endregion
    // -----------------------------------------------------------------------

    private fun initViews() {
        emailInputLayout = findViewById(R.id.activity_employee_login_id_input_layout)
        passwordInputLayout = findViewById(R.id.activity_employee_login_password_input_layout)
        loginBtn = findViewById(R.id.activity_employee_login_btn)
        loginBtn.setOnClickListener {
            employeeLogin()
        }
    }

    private fun employeeLogin() {
        hideKeyboard()
        // Nothing is sent and no observer changes unless both fields pass validation.
        if (validateInput()) {
            // Only the email and password come from the form; every other argument is a fixed
            // value.
            val requestBody = EmployeeLoginRequestBody(
                "1.0.0",
                userEmail,
                "",
                "",
                "",
                userPassword,
                ""
            )
            // The observer of an earlier tap goes first, so one stands.
            authViewModel.employeeLoginResponse.removeObservers(this)
            authViewModel.employeeLogin(requestBody)
            authViewModel.employeeLoginResponse.observe(this) {
                when (it) {
                    is Resource.Success -> {
                        authViewModel.loading.value = false
                        // A successful response without an employee is treated as bad credentials,
                        // and no session is saved.
                        if (it.value.employee != null) {
                            // The session is saved before the follow-up request, and the follow-up
                            // is started only from here.
                            authViewModel.saveUserSession(it.value)
                            isFirstEmployeeLogin = it.value.employee.pbSmallBusinessManager
                            authViewModel.getSubordinatesAndMe()
                        } else {
                            Toast.makeText(
                                this@EmployeeLoginActivity,
                                getString(R.string.invalid_credentials),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    is Resource.Failure -> {
                        authViewModel.loading.value = false
                        // A 401 adds a credentials toast, while handleApiError still runs for
                        // every failure, including a 401.
                        if (it.errorCode != null && it.errorCode == 401) {
                            Toast.makeText(
                                this@EmployeeLoginActivity,
                                getString(R.string.invalid_email_or_password),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        handleApiError(it)
                    }
                    is Resource.Loading -> authViewModel.loading.value = true

                }
            }
        }
    }

    private fun validateInput(): Boolean {
        userEmail = emailInputLayout.editText!!.text.toString()
        userPassword = passwordInputLayout.editText!!.text.toString()
        // Both checks are computed before the && combines them, so each field shows its own error
        // even when the email check already failed.
        val isEmailValid = InputValidationUtils.validateInput(
            textInputLayout = emailInputLayout,
            emptyInputErrorMsg = getString(R.string.enter_email),
            invalidInputErrorMsg = getString(R.string.enter_email),
            InputValidationUtils.isNotEmptyString(emailInputLayout.editText!!.text.toString())
        )
        val isPasswordValid = InputValidationUtils.validateInput(
            textInputLayout = passwordInputLayout,
            emptyInputErrorMsg = getString(R.string.enter_password),
            invalidInputErrorMsg = getString(R.string.enter_password),
            InputValidationUtils.isNotEmptyString(passwordInputLayout.editText!!.text.toString())

        )
        return isEmailValid && isPasswordValid
    }
}
