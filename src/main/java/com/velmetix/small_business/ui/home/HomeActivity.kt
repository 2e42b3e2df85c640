/*
 * Hosts the signed-in home screen: a toolbar, a side drawer and a navigation host whose controller
 * drives both of them. onCreate loads the layout and gets the AuthViewModel before initViews runs,
 * because initViews looks up views in that layout. Drawer taps move to a destination and close the
 * drawer, except the logout item, which asks for confirmation first. Confirming signs out,
 * finishes the task's activities and opens EmployeeLoginActivity. Up presses and options-menu
 * presses go through the same controller and top-level set.
 */
package com.velmetix.small_business.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import com.velmetix.small_business.R
import com.velmetix.small_business.ui.auth.AuthViewModel
import com.velmetix.small_business.ui.auth.employee_login.EmployeeLoginActivity
import com.velmetix.small_business.utils.extensions.hideKeyboard
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HomeActivity : Hilt_HomeActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var drawerLayout : DrawerLayout
    private lateinit var navigationView: NavigationView
    /**
     * Public and assigned only in initViews, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var authViewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]
        initViews()
    }

    private fun initViews() {

        toolbar = findViewById(R.id.activity_home_toolbar)
        drawerLayout = findViewById(R.id.activity_home_drawer_layout)
        navigationView = findViewById(R.id.activity_home_navigation_view)
        // The cast throws if that container holds no NavHostFragment, so the layout must declare
        // one under this id.
        navController = (supportFragmentManager.findFragmentById(R.id.activity_home_nav_host_fragment) as NavHostFragment).findNavController()

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration =
            AppBarConfiguration.Builder(
                setOf(
                    R.id.navigation_home_screen,
                    R.id.navigation_expenses,
                    R.id.navigation_expenses_stats,
                    R.id.navigation_incomes,
                    R.id.navigation_incomes_stats,
                    R.id.navigation_payments,
                    R.id.navigation_categories,
                    R.id.navigation_product_group,
                    R.id.navigation_todo,
                    R.id.navigation_items,
                    R.id.navigation_settings,
                )
            )
                .setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener {
                    // Returning false means that when the controller cannot go further up,
                    // onSupportNavigateUp falls back to the default handling.
                    false
                }
                .build()

        setSupportActionBar(toolbar)
        setupActionBarWithNavController(navController, appBarConfiguration)
        // setupWithNavController installs its own item listener, and the next call replaces it, so
        // selection is handled by hand below; swapping the two calls would lose the custom logout
        // handling.
        navigationView.setupWithNavController(navController)
        navigationView.setNavigationItemSelectedListener(object: NavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                this@HomeActivity.hideKeyboard()
                when(item.itemId){
                    R.id.navigation_logout -> {
                        showLogoutDialog()
                    }
                    else -> {
                        // The drawer closes only on this branch, so it stays open behind the
                        // logout dialog.
                        NavigationUI.onNavDestinationSelected(item, navController)
                        drawerLayout.closeDrawers()
                    }
                }
                // Returning true for every item, logout included, tells the view that the tap was
                // handled.
                return true
            }
        })
    }

    private fun showLogoutDialog() {
        // The dialog is built empty and then set up through the AlertDialog's own setters rather
        // than the builder's.
        AlertDialog.Builder(this)
            .create()
            .apply {
                setTitle(getString(R.string.logout))
                setMessage(getString(R.string.sure_to_logout))
                setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.logout)) { dialog, which ->
                    logout()
                }
                // Cancel only closes the dialog, and the session stays as it was.
                setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel)) { dialog, which ->
                    dismiss()
                }
            }.show()
    }

    private fun logout() {
        authViewModel.logout()

        // Finishing the whole task first keeps Back from returning to signed-in screens once the
        // login screen is open.
        finishAffinity()
        startActivity(Intent(this, EmployeeLoginActivity::class.java))
    }


    /**
     * Items whose ids match a navigation destination navigate there, and any other item goes to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        item.onNavDestinationSelected(navController) || super.onOptionsItemSelected(item)

    /**
     * Because the drawer is set as the openable layout, Up on a top-level destination opens the
     * drawer instead of popping the stack.
     */
    override fun onSupportNavigateUp(): Boolean = navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
}
