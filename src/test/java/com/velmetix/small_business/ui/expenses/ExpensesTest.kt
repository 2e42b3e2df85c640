/*
 * Tests for the expenses list, the add-expense wizard and a single expense's edit screen, spread
 * over three classes. The tall screen qualifier gives the lists room to lay out more rows. Each
 * test seeds through driver.api, signs in, opens the expenses through the navigation menu, then
 * drives the UI and checks both what it shows and what the server holds. The top-level helpers are
 * shared. seedCatalog must run first on an empty backend, because addExpense hard-codes id 1 for
 * category, item and product, and pick looks rows up by those names. listTexts, pick, pickInDialog
 * and dialogChoices read only the rows that are laid out, which is why most reads sit inside
 * waitFor.
 */
package com.velmetix.small_business.ui.expenses

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.tayfuncesur.stepper.Stepper
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The expenses by date: day groups, search, only my expenses, paging. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ExpensesListTest {

    @Test
    fun listsTheDaysWithTheirTotalsAndReloadsOnSwipeAndOnReturn() = AppDriver().use { driver ->
        seedCatalog(driver)
        // Three expenses over two days. The later day totals 2 × 10 + 1 × 7.5 = 27.5, and the
        // earlier one totals 3 × 100 = 300.
        addExpense(driver, "2026-03-05", 2, "10")
        addExpense(driver, "2026-03-05", 1, "7.5")
        addExpense(driver, "2026-03-04", 3, "100")
        driver.signIn()
        openExpenses(driver)
        driver.waitFor("day groups") { "04-03-2026" in listTexts(driver) }
        // The flattened texts read per day: the date and total, then for each expense the
        // employee, the category with its item in parentheses, the date and the value. Within a
        // day, the expense posted last comes first, so 7.5 appears before 20.
        assertEquals(listOf("05-03-2026", "27.5", "Sara Manager", "Fuel (Diesel)", "05-03-2026", "7.5",
            "Sara Manager", "Fuel (Diesel)", "05-03-2026", "20",
            "04-03-2026", "300", "Sara Manager", "Fuel (Diesel)", "04-03-2026", "300"), listTexts(driver))

        // Each reload case adds an expense for a newer day behind the screen's back. That expense
        // shows first only if the list is fetched again.
        addExpense(driver, "2026-03-06", 1, "40")
        swipeToRefresh(driver)
        driver.waitFor("the list after a swipe") { listTexts(driver).take(2) == listOf("06-03-2026", "40") }

        addExpense(driver, "2026-03-07", 1, "5")
        // Opens the wizard and cancels it; returning to the list must reload it.
        driver.click(R.id.fragment_expenses_fab)
        driver.follow()
        driver.click(R.id.fragment_select_item_cancel_btn)
        driver.back()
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
        // Mixed case and surrounding spaces must still match the description. The result is one
        // day with one expense: 2 day texts plus 4 expense texts make 6.
        search.setText("  lunch ")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        driver.waitFor("the search result") { listTexts(driver).size == 6 }
        assertEquals(listOf("05-03-2026", "10"), listTexts(driver).take(2))
        assertTrue(driver.view<View>(R.id.search_layout_cancel_btn).isShown)

        driver.click(R.id.search_layout_cancel_btn)
        driver.waitFor("the whole list") { "04-03-2026" in listTexts(driver) }
        // Cancel both empties the search field and hides the cancel button again.
        assertEquals("", search.text.toString())
        assertFalse(driver.view<View>(R.id.search_layout_cancel_btn).isShown)
    }

    @Test
    fun onlyMyExpensesLimitsTheListToTheSignedInEmployee() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 1, "10")
        // Employee 2 owns the second expense. The first keeps the empty default, and the assertion
        // below expects it to show the signed-in user's name.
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
    fun theListAndItsCheckBoxWorkAfterTheScreenIsRecreated() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 1, "10")
        addExpense(driver, "2026-03-04", 1, "20", employee = "2")
        driver.signIn()
        openExpenses(driver)
        // Recreates the hosting activity right after opening, so the list and the check box must
        // still work in the new instance.
        driver.current.recreate()
        driver.waitFor("both employees") { "Omar Worker" in listTexts(driver) }
        driver.view<CheckBox>(R.id.show_my_expenses_cb).performClick()
        driver.waitFor("only mine") { "Omar Worker" !in listTexts(driver) }
    }

    @Test
    fun theCheckBoxIsOnlyForManagersAndLaterDaysComeOnTheNextPage() = AppDriver().use { driver ->
        seedCatalog(driver)
        // Adds one expense per day over 31 days, each with a value equal to its day, then signs in
        // as the worker.
        for (day in 1..31) addExpense(driver, "2026-01-%02d".format(day), 1, "$day")
        driver.signIn(AppDriver.WORKER_EMAIL)
        openExpenses(driver)
        // For the worker, the only-mine check box is not shown.
        assertFalse(driver.view<View>(R.id.show_my_expenses_cb).isShown)
        val recycler = driver.view<RecyclerView>(R.id.fragment_expenses_recycler)
        // The wait's label ties 31 day groups to the second page having loaded. Scrolling to
        // position 30, the last one, must then render the oldest day.
        driver.waitFor("the second page") { recycler.adapter!!.itemCount == 31 }
        recycler.scrollToPosition(30)
        driver.waitFor("the oldest day") { "01-01-2026" in listTexts(driver) }
    }
}

/** The add-expense wizard: category, item, product, then the optional values. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ExpensesAddTest {

    @Test
    fun addsAnExpenseStepByStepAndItAppearsInTheList() = AppDriver().use { driver ->
        seedCatalog(driver)
        driver.signIn()
        openExpenses(driver)
        driver.click(R.id.fragment_expenses_fab)
        val wizard = driver.follow()
        assertEquals("AddExpensesWizardActivity", wizard.javaClass.simpleName)
        val stepper = driver.view<Stepper>(R.id.activity_add_expenses_wizard_stepper)
        // The stepper's text counts the steps: 1 for the category, 2 for the item, 3 for the
        // product and 4 for the form. Going back from step 3 returns to 2, with the item title.
        assertEquals("1", stepper.text)
        pick(driver, "Fuel")
        assertEquals("2", stepper.text)
        assertEquals(wizard.getString(R.string.select_item_category), driver.view<TextView>(R.id.fragment_select_item_title).text)
        pick(driver, "Diesel")
        assertEquals("3", stepper.text)
        driver.click(R.id.fragment_select_item_back_btn)
        assertEquals("2", stepper.text)
        assertEquals(wizard.getString(R.string.select_item_category), driver.view<TextView>(R.id.fragment_select_item_title).text)
        pick(driver, "Diesel")
        pick(driver, "Truck")
        assertEquals("4", stepper.text)
        assertEquals("Fuel", driver.text(R.id.activity_add_expenses_category_input_layout))
        assertEquals("Diesel", driver.text(R.id.activity_add_expenses_category_item_input_layout))
        assertEquals("Truck", driver.text(R.id.activity_add_expenses_product_input_layout))
        // The date defaults to today in dd-MM-yyyy, formatted with an English locale to match the
        // field.
        assertEquals(SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date()), driver.text(R.id.activity_add_expenses_date_input_layout))

        driver.click(R.id.activity_add_expenses_add_btn)
        // Saving without a quantity sets its error and posts nothing, so page 1 of the server list
        // stays empty.
        assertEquals(wizard.getString(R.string.enter_expenses_quantity), driver.view<TextInputLayout>(R.id.activity_add_expenses_quantity_input_layout).error)
        assertEquals(0, driver.api("GET", "api/v5/expenses?search=&page=1").getJSONArray("data").length())

        driver.type(R.id.activity_add_expenses_quantity_input_layout, "3")
        driver.type(R.id.activity_add_expenses_unit_price_input_layout, "2.5")
        // The value is derived as quantity × unit price: 3 × 2.5 = 7.5.
        assertEquals("7.5", driver.text(R.id.activity_add_expenses_value_input_layout))
        driver.type(R.id.activity_add_expenses_invoice_input_layout, "42")
        driver.type(R.id.activity_add_expenses_desc_input_layout, "Fuel run")
        assignTo(driver, "Omar Worker")
        attachFromGallery(driver)

        driver.click(R.id.activity_add_expenses_add_btn)
        driver.waitFor("saved") { wizard.isFinishing }
        assertEquals(wizard.getString(R.string.expenses_added), ShadowToast.getTextOfLatestToast())
        driver.back()
        driver.waitFor("the new expense in the list") { "Omar Worker" in listTexts(driver) }
        assertTrue(listTexts(driver).containsAll(listOf("7.5", "Fuel (Diesel)")))
        val saved = driver.api("GET", "api/v5/expenses/1")
        assertEquals("3", saved.getString("quantity"))
        assertEquals("2.5", saved.getString("unit_price"))
        // The typed invoice 42 comes back as a number under invoce_number. The employee picked in
        // the drop-down is stored with id 2, and an attachment is present.
        assertEquals(42, saved.getInt("invoce_number"))
        assertEquals("Fuel run", saved.getString("description"))
        assertEquals("2", saved.getJSONObject("employee").getString("id"))
        assertFalse(saved.isNull("images"))
    }

    /**
     * A zero unit price is stopped by the form. A quantity of 1.5 passes the form, but the server
     * refuses it and the error dialog shows its message. The wizard stays open and nothing is
     * saved.
     */
    @Test
    fun aUnitPriceOfZeroIsRefusedHereAndAPartQuantityByTheServer() = AppDriver().use { driver ->
        seedCatalog(driver)
        driver.signIn()
        openExpenses(driver)
        driver.click(R.id.fragment_expenses_fab)
        val wizard = driver.follow()
        listOf("Fuel", "Diesel", "Truck").forEach { pick(driver, it) }
        driver.type(R.id.activity_add_expenses_quantity_input_layout, "2")
        driver.type(R.id.activity_add_expenses_unit_price_input_layout, "0")
        driver.click(R.id.activity_add_expenses_add_btn)
        assertEquals(wizard.getString(R.string.enter_value_greater_zero), driver.view<TextInputLayout>(R.id.activity_add_expenses_unit_price_input_layout).error)

        driver.type(R.id.activity_add_expenses_quantity_input_layout, "1.5")
        driver.type(R.id.activity_add_expenses_unit_price_input_layout, "4")
        driver.click(R.id.activity_add_expenses_add_btn)
        driver.waitFor("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Quantity must be a whole number above 0", serverError())
        assertFalse(wizard.isFinishing)
        assertEquals(0, driver.api("GET", "api/v5/expenses?search=&page=1").getJSONArray("data").length())
    }

    @Test
    fun aRefusalAfterGoingBackAStepShowsOnTheNewForm() = AppDriver().use { driver ->
        openLastStep(driver)
        // The second round dismisses the first dialog, steps back and picks the product again,
        // which builds a new form. Its refusal must show as well, so the assertion reads the
        // dialog raised for that new form.
        repeat(2) {
            if (it == 1) {
                ShadowDialog.getLatestDialog().dismiss()
                driver.click(R.id.fragment_add_expenses_back_btn)
                pick(driver, "Truck")
            }
            driver.type(R.id.activity_add_expenses_quantity_input_layout, "1.5")
            driver.type(R.id.activity_add_expenses_unit_price_input_layout, "4")
            driver.click(R.id.activity_add_expenses_add_btn)
            driver.waitFor("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        }
        assertEquals("Quantity must be a whole number above 0", serverError())
    }

    @Test
    fun theValueFollowsALonePointAndLargeAmounts() = AppDriver().use { driver ->
        openLastStep(driver)
        driver.type(R.id.activity_add_expenses_unit_price_input_layout, "4")
        typeAPointThenLargeAmounts(driver)
    }

    @Test
    fun theFormsPickerOffersTheItemsOfTheNewlyPickedCategory() = AppDriver().use { driver ->
        seedCatalog(driver)
        // A second category, Office, gets id 2 and one item, Paper, so its item picker offers only
        // Paper.
        driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"Office"}}""")
        driver.api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":2,"name":"Paper"}}""")
        driver.signIn()
        openExpenses(driver)
        driver.click(R.id.fragment_expenses_fab)
        val wizard = driver.follow()
        listOf("Fuel", "Diesel", "Truck").forEach { pick(driver, it) }

        // Changing the category on the form clears the item that was chosen.
        tapField(driver, R.id.activity_add_expenses_category_input_layout)
        pickInDialog(driver, "Office")
        assertEquals("", driver.text(R.id.activity_add_expenses_category_item_input_layout))
        tapField(driver, R.id.activity_add_expenses_category_item_input_layout)
        assertEquals(listOf("Paper"), dialogChoices())
        pickInDialog(driver, "Paper")
        driver.type(R.id.activity_add_expenses_quantity_input_layout, "1")
        driver.type(R.id.activity_add_expenses_unit_price_input_layout, "3")
        driver.click(R.id.activity_add_expenses_add_btn)
        driver.waitFor("saved") { wizard.isFinishing }
        val saved = driver.api("GET", "api/v5/expenses/1").getJSONObject("category")
        // The saved expense nests its item under category.items.
        assertEquals(listOf("Office", "Paper"), listOf(saved.getString("name"), saved.getJSONObject("items").getString("name")))
    }
}

/** An expense's own screen (a row's tap): edit, delete, its attachment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ExpensesEditTest {

    @Test
    fun editsAnExpenseFromItsFilledForm() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 2, "2.5", description = "Fuel run", invoice = "42")
        driver.signIn()
        val screen = openFirstExpense(driver)
        assertEquals("AddEditExpensesActivity", screen.javaClass.simpleName)
        // Waits until the form is filled from the server before reading any field.
        driver.waitFor("the filled form") { driver.text(R.id.activity_add_expenses_category_input_layout) == "Fuel" }
        assertEquals(screen.getString(R.string.edit_expenses), driver.view<TextView>(R.id.toolbar_with_back_title).text)
        // Every field comes from the stored expense. The value is 2 × 2.5 = 5, and the date shows
        // as dd-MM-yyyy.
        assertEquals(listOf("Diesel", "Truck", "2", "2.5", "5", "05-03-2026", "42", "Fuel run"),
            listOf(R.id.activity_add_expenses_category_item_input_layout, R.id.activity_add_expenses_product_input_layout,
                R.id.activity_add_expenses_quantity_input_layout, R.id.activity_add_expenses_unit_price_input_layout,
                R.id.activity_add_expenses_value_input_layout, R.id.activity_add_expenses_date_input_layout,
                R.id.activity_add_expenses_invoice_input_layout, R.id.activity_add_expenses_desc_input_layout).map { driver.text(it) })
        assertEquals("Sara Manager", driver.view<TextView>(R.id.dropdown_textView).text.toString())

        driver.type(R.id.activity_add_expenses_quantity_input_layout, "3")
        // Changing the quantity to 3 recomputes the value to 3 × 2.5 = 7.5.
        assertEquals("7.5", driver.text(R.id.activity_add_expenses_value_input_layout))
        driver.type(R.id.activity_add_expenses_desc_input_layout, "Two trips")
        driver.click(R.id.activity_add_expenses_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        assertEquals(screen.getString(R.string.expenses_edited), ShadowToast.getTextOfLatestToast())
        driver.back()
        driver.waitFor("the new value in the list") { listTexts(driver).take(2) == listOf("05-03-2026", "7.5") }
        val saved = driver.api("GET", "api/v5/expenses/1")
        assertEquals("3", saved.getString("quantity"))
        assertEquals("Two trips", saved.getString("description"))
        // The date is read back in yyyy-MM-dd, unchanged by the edit.
        assertEquals("2026-03-05", saved.getString("date"))
    }

    @Test
    fun deletesAnExpenseAfterConfirmation() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 2, "10")
        driver.signIn()
        val screen = openFirstExpense(driver)
        driver.waitFor("the filled form") { driver.text(R.id.activity_add_expenses_category_input_layout) == "Fuel" }
        driver.click(R.id.activity_add_expenses_delete_btn)
        // The delete button raises an AlertDialog with the confirmation text, and its positive
        // button confirms.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.sure_to_delete_expenses), confirm.findViewById<TextView>(android.R.id.message)!!.text)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.waitFor("deleted") { screen.isFinishing }
        assertEquals(screen.getString(R.string.expenses_deleted), ShadowToast.getTextOfLatestToast())
        assertEquals(0, driver.api("GET", "api/v5/expenses?search=&page=1").getJSONArray("data").length())
        driver.back()
        driver.waitFor("the empty list") { listTexts(driver).isEmpty() }
    }

    @Test
    fun opensTheAttachmentInTheZoomScreen() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 2, "10", photo = PNG)
        driver.signIn()
        openFirstExpense(driver)
        driver.waitFor("the attachment") { driver.view<View>(R.id.activity_add_expenses_added_atachment_layout).isShown }
        driver.click(R.id.activity_add_expenses_attchment_image)
        val zoom = driver.follow()
        assertEquals("ZoomImageActivity", zoom.javaClass.simpleName)
        val url = driver.api("GET", "api/v5/expenses/1").getJSONObject("images").getString("image_large")
        // The zoom screen gets type 2 and the large image URL that the server stored for the
        // attachment.
        assertEquals(2, zoom.intent.getIntExtra("image_type_key", 0))
        assertEquals(url, zoom.intent.getStringExtra("zoomed_image_key"))
    }

    @Test
    fun anotherCategoryOffersItsOwnItemsAndARemovedAttachmentIsSavedAsNone() = AppDriver().use { driver ->
        seedCatalog(driver)
        driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"Office"}}""")
        driver.api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":2,"name":"Paper"}}""")
        addExpense(driver, "2026-03-05", 2, "10", photo = PNG)
        driver.signIn()
        val screen = openFirstExpense(driver)
        driver.waitFor("the attachment") { driver.view<View>(R.id.activity_add_expenses_added_atachment_layout).isShown }

        tapField(driver, R.id.activity_add_expenses_category_input_layout)
        pickInDialog(driver, "Office")
        // Picking another category clears the item, so saving stops with the missing-item error.
        assertEquals("", driver.text(R.id.activity_add_expenses_category_item_input_layout))
        driver.click(R.id.activity_add_expenses_add_btn)
        assertEquals(screen.getString(R.string.enter_expenses_category_item), driver.view<TextInputLayout>(R.id.activity_add_expenses_category_item_input_layout).error)

        tapField(driver, R.id.activity_add_expenses_category_item_input_layout)
        assertEquals(listOf("Paper"), dialogChoices())
        pickInDialog(driver, "Paper")
        // Removing the attachment before saving makes the server store no images.
        driver.click(R.id.activity_add_expenses_attchment_remove)
        driver.click(R.id.activity_add_expenses_add_btn)
        driver.waitFor("saved") { screen.isFinishing }
        val saved = driver.api("GET", "api/v5/expenses/1")
        assertEquals("Office", saved.getJSONObject("category").getString("name"))
        assertEquals("Paper", saved.getJSONObject("category").getJSONObject("items").getString("name"))
        assertTrue(saved.isNull("images"))
    }

    @Test
    fun theValueFollowsALonePointAndLargeAmounts() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 2, "2.5")
        driver.signIn()
        openFirstExpense(driver)
        driver.waitFor("the filled form") { driver.text(R.id.activity_add_expenses_category_input_layout) == "Fuel" }
        typeAPointThenLargeAmounts(driver)
    }

    @Test
    fun aRefusedDeleteTriedAgainIsReportedOnce() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 2, "10")
        driver.signIn()
        openFirstExpense(driver)
        driver.waitFor("the filled form") { driver.text(R.id.activity_add_expenses_category_input_layout) == "Fuel" }
        // Deletes the expense on the server while its screen is open, so every delete attempt from
        // the screen fails.
        driver.api("DELETE", "api/v5/expenses/1")
        // Counts the toasts so far; round n waits for more than toasts + n. For example, starting
        // from 3 toasts it waits for 4, then 5, and the total must be exactly 5, one toast per
        // attempt.
        val toasts = ShadowToast.shownToastCount()
        repeat(2) {
            driver.click(R.id.activity_add_expenses_delete_btn)
            driver.confirm()
            driver.waitFor("the answer") { ShadowToast.shownToastCount() > toasts + it }
        }
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
    }

    @Test
    fun savingOrDeletingAnExpenseThatIsGoneKeepsTheScreenAndSaysSo() = AppDriver().use { driver ->
        seedCatalog(driver)
        addExpense(driver, "2026-03-05", 2, "10")
        driver.signIn()
        val screen = openFirstExpense(driver)
        driver.waitFor("the filled form") { driver.text(R.id.activity_add_expenses_category_input_layout) == "Fuel" }
        // The expense vanishes behind the open screen. Saving then shows the server's not-found
        // message in the error dialog, and deleting toasts the generic error; the screen stays
        // open in both cases.
        driver.api("DELETE", "api/v5/expenses/1")

        driver.click(R.id.activity_add_expenses_add_btn)
        driver.waitFor("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(screen.getString(R.string.not_found), serverError())
        ShadowDialog.getLatestDialog().dismiss()

        driver.click(R.id.activity_add_expenses_delete_btn)
        driver.confirm()
        driver.waitFor("the answer") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.something_went_wrong) }
        assertFalse(screen.isFinishing)
    }
}

/** Category Fuel (item Diesel), product group Cars (product Truck): id 1 each. */
private fun seedCatalog(driver: AppDriver) {
    // Posted in this order into an empty backend, each record gets id 1. The category_id here, the
    // group path and addExpense all rely on that.
    driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"Fuel"}}""")
    driver.api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":1,"name":"Diesel","code":"D1"}}""")
    driver.api("POST", "def/services_groups.json", """{"def_services_group":{"name":"Cars"}}""")
    driver.api("POST", "def/services_groups/1/services.json", """{"def_service":{"name":"Truck"}}""")
}

private fun addExpense(driver: AppDriver, date: String, quantity: Int, unitPrice: String, employee: String = "",
                       description: String = "", invoice: String = "", photo: String = "") {
    // Always references category, item and product 1. Every argument is sent as a quoted JSON
    // string, the quantity included, and is spliced in unescaped, so text values must not contain
    // quotes or backslashes.
    driver.api("POST", "api/v5/expenses", """{"expenses_transaction":{"date":"$date","expenses_category_id":1,"item_id":1,
        "product_id":1,"quantity":"$quantity","unit_price":"$unitPrice","employee_id":"$employee","description":"$description",
        "invoce_no":"$invoice","photo":"$photo"}}""")
}

/** A 1x1 PNG as the app sends attachments. */
private const val PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="

/** Opens the expenses and taps the first expense of the first day. */
private fun openFirstExpense(driver: AppDriver): Activity {
    // The expenses recycler holds one view per day. Inside the first day, the first child of the
    // filtered recycler is its first expense.
    openExpenses(driver)
    lateinit var row: View
    driver.waitFor("an expense row") {
        val day = driver.view<RecyclerView>(R.id.fragment_expenses_recycler).getChildAt(0)
        // Assigning getChildAt's result to the non-null row throws while no child exists yet. The
        // block returns true only once a row has actually been found.
        row = driver.view<RecyclerView>(R.id.fragment_expenses_filtered_recycler, day).getChildAt(0)
        true
    }
    // performClick returns false when no click listener ran, so the assertion fails on a row that
    // cannot be tapped.
    assertTrue(row.performClick())
    return driver.follow()
}

private fun openExpenses(driver: AppDriver) {
    // Idles after the menu action so the expenses fragment is in place before the callers look up
    // its views.
    driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_expenses, 0)
    driver.idle()
}

/** Opens the wizard and picks Fuel, Diesel and Truck, up to the form of its last step. */
private fun openLastStep(driver: AppDriver) {
    seedCatalog(driver)
    driver.signIn()
    openExpenses(driver)
    driver.click(R.id.fragment_expenses_fab)
    driver.follow()
    listOf("Fuel", "Diesel", "Truck").forEach { pick(driver, it) }
}

/** With a unit price in place, a lone point typed for quantity passes; then 1000 × 10000 shows in full. */
private fun typeAPointThenLargeAmounts(driver: AppDriver) {
    // The lone point typed as a quantity must not break the value computation, and the next typing
    // replaces it. Then 1000 × 10000 = 10000000, shown grouped as 10,000,000.
    driver.type(R.id.activity_add_expenses_quantity_input_layout, ".")
    driver.type(R.id.activity_add_expenses_quantity_input_layout, "1000")
    driver.type(R.id.activity_add_expenses_unit_price_input_layout, "10000")
    assertEquals("10,000,000", driver.text(R.id.activity_add_expenses_value_input_layout))
}

/** Taps the row showing the text in the wizard step's list. */
private fun pick(driver: AppDriver, text: String) {
    lateinit var row: View
    driver.waitFor("a row $text") {
        val recycler = driver.view<RecyclerView>(R.id.fragment_select_item_recycler)
        // first throws while no laid-out row shows the text, so the block returns true only after
        // row is set.
        row = (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { text in driver.visibleTexts(it) }
        true
    }
    assertTrue(row.performClick())
    driver.idle()
}

/** Taps the choice showing the text in the picker dialog that is open. */
private fun pickInDialog(driver: AppDriver, text: String) {
    // Reads the dialog's recycler once, outside the wait, so the same list is watched until the
    // choice shows up.
    val recycler = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_categories_recycler)
    lateinit var row: View
    driver.waitFor("a choice $text") {
        row = (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { text in driver.visibleTexts(it) }
        true
    }
    assertTrue(row.performClick())
    driver.idle()
}

private fun dialogChoices(): List<String> {
    val recycler = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_categories_recycler)
    // childCount counts only the rows laid out, so this returns the choices currently rendered, in
    // their order.
    return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.item_expenses_dialog_choice_name).text.toString() }
}

/** The message of the server's refusal that the error dialog shows. */
private fun serverError() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.error_api_description).text.toString()

private fun tapField(driver: AppDriver, inputLayoutId: Int) {
    // Clicks the EditText inside the layout, which opens the picker dialog in these tests.
    // editText!! fails if the layout holds none.
    assertTrue(driver.view<TextInputLayout>(inputLayoutId).editText!!.performClick())
    driver.idle()
}

/** Opens the "assign to" drop-down and picks the name. */
private fun assignTo(driver: AppDriver, name: String) {
    val dropdown = driver.view<AutoCompleteTextView>(R.id.dropdown_textView)
    // Waits until the employees have loaded into the adapter before opening the drop-down.
    driver.waitFor("the employees") { dropdown.adapter != null && dropdown.adapter.count > 0 }
    dropdown.showDropDown()
    driver.idle()
    // Finds the adapter position whose item equals the name, and first throws if there is none.
    // Selecting that position and completing it puts the name in the field as a hand-picked choice
    // would.
    val position = (0 until dropdown.adapter.count).first { dropdown.adapter.getItem(it) == name }
    dropdown.listSelection = position
    dropdown.performCompletion()
    driver.idle()
    assertEquals(name, dropdown.text.toString())
}

/** Taps the attachment, allows the permissions, chooses the gallery and answers it with a picture. */
private fun attachFromGallery(driver: AppDriver) {
    // Permissions are granted up front so the attachment tap goes straight to a chooser with three
    // items. Item 1 is the gallery.
    shadowOf(driver.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    driver.click(R.id.activity_add_expenses_attchment_icon)
    val chooser = ShadowAlertDialog.getLatestAlertDialog()!!
    assertEquals(listOf(driver.app.getString(R.string.take_photo), driver.app.getString(R.string.select_from_gallery),
        driver.app.getString(R.string.cancel)), shadowOf(chooser).items.map { it.toString() })
    shadowOf(chooser).clickOnItem(1)
    driver.follow()
    // Takes the gallery intent off the end of driver.outside, removing it from that list, and
    // checks that it is ACTION_GET_CONTENT.
    val gallery = driver.outside.removeAt(driver.outside.lastIndex)
    assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
    val picture = File(driver.app.cacheDir, "receipt.png")
    // Writes a 20 × 20 bitmap as a PNG in the cache dir and returns its file Uri as the OK result
    // of the gallery request. After that, the attachment layout must show.
    picture.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    shadowOf(driver.current).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    driver.idle()
    assertTrue(driver.view<View>(R.id.activity_add_expenses_added_atachment_layout).isShown)
}


/**
 * Visible texts of the expenses recycler. The assertions above show that they include the rows
 * nested inside each day.
 */
private fun listTexts(driver: AppDriver) = driver.visibleTexts(driver.view(R.id.fragment_expenses_recycler))

/** A pull on the list, as SwipeRefreshLayout reports it to its listener. */
private fun swipeToRefresh(driver: AppDriver) {
    val layout = driver.view<SwipeRefreshLayout>(R.id.fragment_expenses_refresh_layout)
    // Reads SwipeRefreshLayout's private mListener field through reflection and calls onRefresh
    // directly, as a pull would. getDeclaredField throws if the field is absent.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    driver.idle()
}

