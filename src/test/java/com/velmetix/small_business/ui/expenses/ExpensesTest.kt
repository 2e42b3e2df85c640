package com.velmetix.small_business.ui.expenses

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The expenses by date: day groups, search, only my expenses, paging. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ExpensesListTest {

    @Test
    fun listsTheDaysWithTheirTotalsAndReloadsOnSwipeAndOnReturn() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 2, "10")
        addExpense(driver, "2026-03-05", 1, "7.5")
        addExpense(driver, "2026-03-04", 3, "100")
        driver.signIn()
        openExpenses(driver)
        driver.waitFor("day groups") { "04-03-2026" in listTexts(driver) }
        assertEquals(listOf("05-03-2026", "27.5", "Sara Manager", "Fuel (Diesel)", "05-03-2026", "7.5",
            "Sara Manager", "Fuel (Diesel)", "05-03-2026", "20",
            "04-03-2026", "300", "Sara Manager", "Fuel (Diesel)", "04-03-2026", "300"), listTexts(driver))

        addExpense(driver, "2026-03-06", 1, "40")
        swipeToRefresh(driver)
        driver.waitFor("the list after a swipe") { listTexts(driver).take(2) == listOf("06-03-2026", "40") }

        addExpense(driver, "2026-03-07", 1, "5")
        driver.click(R.id.fragment_expenses_fab)
        driver.follow()
        driver.click(R.id.fragment_select_item_cancel_btn)
        returnToPrevious(driver)
        driver.waitFor("the list on return") { listTexts(driver).take(2) == listOf("07-03-2026", "5") }
    }

    @Test
    fun searchFiltersTheListAndCancelClearsIt() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 1, "10", description = "Lunch with client")
        addExpense(driver, "2026-03-04", 1, "20", description = "Fuel run")
        driver.signIn()
        openExpenses(driver)
        driver.waitFor("both days") { "04-03-2026" in listTexts(driver) }

        val search = driver.view<EditText>(R.id.search_layout_edit_text)
        search.setText("  lunch ")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        driver.waitFor("the search result") { listTexts(driver).size == 6 }
        assertEquals(listOf("05-03-2026", "10"), listTexts(driver).take(2))
        assertTrue(driver.view<View>(R.id.search_layout_cancel_btn).isShown)

        driver.click(R.id.search_layout_cancel_btn)
        driver.waitFor("the whole list") { "04-03-2026" in listTexts(driver) }
        assertEquals("", search.text.toString())
        assertFalse(driver.view<View>(R.id.search_layout_cancel_btn).isShown)
    }

    @Test
    fun onlyMyExpensesLimitsTheListToTheSignedInEmployee() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 1, "10")
        addExpense(driver, "2026-03-04", 1, "20", employee = "2")
        driver.signIn()
        openExpenses(driver)
        driver.waitFor("both employees") { "Omar Worker" in listTexts(driver) }

        val onlyMine = driver.view<CheckBox>(R.id.show_my_expenses_cb)
        onlyMine.performClick()
        driver.waitFor("only mine") { "Omar Worker" !in listTexts(driver) }
        assertEquals(listOf("05-03-2026", "10", "Sara Manager"), listTexts(driver).take(3))

        onlyMine.performClick()
        driver.waitFor("everyone's again") { "Omar Worker" in listTexts(driver) }
    }

    @Test
    fun theCheckBoxIsOnlyForManagersAndLaterDaysComeOnTheNextPage() = AppDriver().use { driver ->
        seedCatalog(driver)
        for (day in 1..31) addExpense(driver, "2026-01-%02d".format(day), 1, "$day")
        driver.signIn(AppDriver.WORKER_EMAIL)
        openExpenses(driver)
        assertFalse(driver.view<View>(R.id.show_my_expenses_cb).isShown)
        val recycler = driver.view<RecyclerView>(R.id.fragment_expenses_recycler)
        driver.waitFor("the second page") { recycler.adapter!!.itemCount == 31 }
        recycler.scrollToPosition(30)
        driver.waitFor("the oldest day") { "01-01-2026" in listTexts(driver) }
    }
}

/** Category Fuel (item Diesel), product group Cars (product Truck): id 1 each. */
private fun seedCatalog(driver: AppDriver) {
    driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"Fuel"}}""")
    driver.api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":1,"name":"Diesel","code":"D1"}}""")
    driver.api("POST", "def/services_groups.json", """{"def_services_group":{"name":"Cars"}}""")
    driver.api("POST", "def/services_groups/1/services.json", """{"def_service":{"name":"Truck"}}""")
}

private fun addExpense(driver: AppDriver, date: String, quantity: Int, unitPrice: String, employee: String = "", description: String = "") {
    driver.api("POST", "api/v5/expenses", """{"expenses_transaction":{"date":"$date","expenses_category_id":1,"item_id":1,
        "product_id":1,"quantity":"$quantity","unit_price":"$unitPrice","employee_id":"$employee","description":"$description"}}""")
}

private fun openExpenses(driver: AppDriver) {
    driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_expenses, 0)
    driver.idle()
}

private fun listTexts(driver: AppDriver) = driver.visibleTexts(driver.view(R.id.fragment_expenses_recycler))

/** A pull on the list, as SwipeRefreshLayout reports it to its listener. */
private fun swipeToRefresh(driver: AppDriver) {
    val layout = driver.view<SwipeRefreshLayout>(R.id.fragment_expenses_refresh_layout)
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    driver.idle()
}

/** What the system does once the top activity has finished: the one below it comes back. */
private fun returnToPrevious(driver: AppDriver): Activity {
    val field = AppDriver::class.java.getDeclaredField("controllers").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    val controllers = field.get(driver) as MutableList<ActivityController<out Activity>>
    assertTrue("the top activity has not finished", controllers.last().get().isFinishing)
    controllers.removeAt(controllers.lastIndex).pause().stop().destroy()
    controllers.last().restart().resume()
    driver.follow()
    return driver.current
}
