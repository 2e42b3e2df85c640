/*
 * Chooses the first screen. It asks the AuthViewModel whether a user is logged in and observes the
 * answer. It then starts either the home screen or the company login screen, and finishes itself
 * in both cases so the splash screen is not left on the back stack.
 */
package com.velmetix.small_business.ui.auth.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.R
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.ui.auth.company_login.CompanyLoginActivity
import com.velmetix.small_business.ui.base.BaseActivity
import com.velmetix.small_business.ui.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    private lateinit var authViewModel: AuthViewModel

    /**
     * This also stores the view model in authViewModel. isUserLogged reads that lateinit field, so
     * this method must run before onCreate calls it, or an UninitializedPropertyAccessException is
     * thrown.
     */
    override fun getViewModel(): AuthViewModel {
        authViewModel = ViewModelProvider(this).get(AuthViewModel::class.java)
        return authViewModel
    }

    override fun getContentLayout(): Int = R.layout.activity_splash

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayout())
        isUserLogged()
    }

    override fun getErrorCallBack(): ErrorCallBack? = null

    // Opens the home screen when a user is logged in, otherwise the company login screen.
    private fun isUserLogged() {
        authViewModel.isUserLogged()
        authViewModel.isUserLogged.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // A null value throws NullPointerException, so the view model must only post true
                // or false.
                if (t!!) {
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@SplashActivity, CompanyLoginActivity::class.java))
                    finish()
                }
            }
        })
    }
}
