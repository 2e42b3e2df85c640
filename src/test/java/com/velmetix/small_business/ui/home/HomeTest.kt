/*
 * Robolectric tests drive the signed-in home screen through an AppDriver. Each test seeds records
 * through the driver's backend calls, reads and clicks the screen, then checks the navigation
 * controller's destination. Three small helpers read the screen: the fragment the navigation host
 * currently shows, the id of the current destination and a TextView's text as a string. Each test
 * opens its own driver inside use, so the driver is closed when the test ends. Destination checks
 * need the current activity to be HomeActivity, or the casts throw.
 */
package com.velmetix.small_business.ui.home

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.android.material.navigation.NavigationView
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.data.pref.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** The home screen's totals and cards, the drawer and logout. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Returns the fragment the home navigation host shows now, taken from the host's child
     * fragment manager; the host itself must exist, while the shown fragment may be null.
     */
    private fun shown(driver: AppDriver): Fragment? =
        (driver.current as FragmentActivity).supportFragmentManager.findFragmentById(R.id.activity_home_nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment

    /**
     * Id of the navigation controller's current destination; throws if the current activity is not
     * HomeActivity or no destination is set.
     */
    private fun destination(driver: AppDriver) = (driver.current as HomeActivity).navController.currentDestination!!.id

    private fun text(driver: AppDriver, id: Int) = driver.view<TextView>(id).text.toString()

    @Test
    fun homeShowsThisYearsTotalsAndItsCardsOpenTheirAreas() = AppDriver().use { driver ->
        val today = LocalDate.now().toString()
        // The "1" ids in the bodies below take the group, service, category and item posted here
        // to have id 1, so these posts keep this order.
        driver.api("POST", "def/services_groups.json", """{"def_services_group":{"name":"Drinks"}}""")
        driver.api("POST", "def/services_groups/1/services.json", """{"def_service":{"name":"Tea"}}""")
        driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"Supplies"}}""")
        driver.api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":"1","name":"Cups"}}""")
        // Two units at 400.5 make the expected expenses total of 801.
        driver.api("POST", "api/v5/expenses", """{"expenses_transaction":{"date":"$today","expenses_category_id":"1",
            "item_id":"1","product_id":"1","quantity":"2","unit_price":"400.5","employee_id":""}}""")
        // Three units at 100 make the expected income total of 300.
        driver.api("POST", "incomes.json", """{"income":{"date":"$today","def_service_id":"1","quantity":"3","value":"100"}}""")
        driver.api("POST", "api/v5/payment", """{"payment":{"date":"$today","name":"Rent","value":"500","employee_id":""}}""")

        driver.signIn()
        // Totals appear some time after sign-in, so the test waits on the income figure before
        // reading the others.
        driver.waitFor("home totals") { text(driver, R.id.income_value_tv) == "300" }
        assertEquals("801", text(driver, R.id.expenses_value_tv))
        assertEquals("500", text(driver, R.id.payment_value_tv))
        // The net figure carries its minus sign after the digits.
        assertEquals("301-", text(driver, R.id.net_value_tv))
        assertEquals(LocalDate.now().year.toString(), text(driver, R.id.year_value_tv))

        val cards = mapOf(
            R.id.expenses_cardView to R.id.navigation_expenses, R.id.payments_cardView to R.id.navigation_payments,
            R.id.income_cardView to R.id.navigation_incomes, R.id.expenses_stats_home_btn to R.id.navigation_expenses_stats,
            R.id.income_stats_home_btn to R.id.navigation_incomes_stats,
        )
        // Every card is clicked from the home screen, must open its area, and back must return
        // home before the next card; the resource entry name labels a failing assertion.
        for ((card, area) in cards) {
            driver.click(card)
            assertEquals(driver.current.resources.getResourceEntryName(area), area, destination(driver))
            (driver.current as HomeActivity).onBackPressedDispatcher.onBackPressed()
            driver.idle()
            assertEquals(R.id.navigation_home_screen, destination(driver))
        }
    }

    @Test
    fun theDrawerReachesEveryScreen() = AppDriver().use { driver ->
        driver.signIn()
        val menu = driver.view<NavigationView>(R.id.activity_home_navigation_view).menu
        val screens = listOf(
            R.id.navigation_expenses, R.id.navigation_expenses_stats, R.id.navigation_incomes,
            R.id.navigation_incomes_stats, R.id.navigation_payments, R.id.navigation_categories,
            R.id.navigation_product_group, R.id.navigation_todo, R.id.navigation_settings, R.id.navigation_home_screen,
        )
        // Each drawer item must be handled, land on its destination and leave a resumed fragment
        // with a view; home comes last, so the loop ends where it started.
        for (id in screens) {
            val name = driver.current.resources.getResourceEntryName(id)
            assertTrue(name, menu.performIdentifierAction(id, 0))
            driver.idle()
            assertEquals(name, id, destination(driver))
            val fragment = shown(driver)!!
            assertTrue(name, fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && fragment.view != null)
        }
    }

    @Test
    fun logoutAsksThenClearsTheSessionAndOpensEmployeeLogin() = AppDriver().use { driver ->
        driver.signIn()
        val menu = driver.view<NavigationView>(R.id.activity_home_navigation_view).menu
        val home = driver.current
        // Used only to read the session values before and after logout.
        val session = SessionManager(driver.app)

        menu.performIdentifierAction(R.id.navigation_logout, 0)
        driver.idle()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancelling closes the dialog and leaves the session signed in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        driver.idle()
        assertFalse(dialog.isShowing)
        assertTrue(session.getIsLoggedIn())

        menu.performIdentifierAction(R.id.navigation_logout, 0)
        driver.idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val texts = driver.visibleTexts(dialog.window!!.decorView)
        // The second attempt checks the dialog's question and button texts before confirming.
        assertTrue(texts.toString(), texts.containsAll(listOf(home.getString(R.string.sure_to_logout), home.getString(R.string.logout))))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming opens employee login and finishes the home activity captured before logout.
        // It also clears the login flag and token, while the company name is kept.
        assertEquals("EmployeeLoginActivity", driver.follow().javaClass.simpleName)
        assertTrue(home.isFinishing)
        assertFalse(session.getIsLoggedIn())
        assertNull(session.getUserTokenFromPref())
        assertEquals("samplecompany", session.getCompany())
    }
}
