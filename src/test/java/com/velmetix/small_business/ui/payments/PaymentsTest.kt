/*
 * Drives the payments screens through AppDriver under Robolectric. Each test seeds payments,
 * expenses or employee data over the backend's HTTP API, signs in as the manager or the worker,
 * and opens a tab from the navigation drawer. It then reads or taps views and checks both what the
 * screens show (month lists, year pickers, toasts, dialogs) and what the API returns after a save,
 * adjust or delete. The row helpers scroll a RecyclerView to a position and wait until its holder
 * and any nested list are laid out before reading text, so asynchronous loads cannot race the
 * assertions. Tests seed before signIn, so the first load of each screen already holds the data it
 * asserts on.
 */
package com.velmetix.small_business.ui.payments

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.ui.payments.fragments.FilteredPaymentsFragment
import com.velmetix.small_business.ui.payments.fragments.PaymentOpeningBalanceFragment
import com.velmetix.small_business.utils.LocaleUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** The payments destination (payments and opening-balance tabs), from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    /** Opening balances run from the year after the first data up to this year, whatever the clock says. */
    private val thisYear = LocalDate.now().year

    /**
     * Posts one payment straight to the backend. The value goes into the JSON unquoted, so it must
     * be a number literal such as 20.5. An empty employee id leaves the payment with no employee.
     */
    private fun AppDriver.pay(date: String, name: String, value: String, employee: String = "") =
        api("POST", "api/v5/payment", """{"payment":{"date":"$date","name":"$name","value":$value,"employee_id":"$employee"}}""")

    /** Opens the payments destination from the drawer and returns its tab of type [T]. */
    private inline fun <reified T : Fragment> AppDriver.openPaymentsTab(position: Int): T {
        // Selecting the drawer item navigates the home activity's nav host. The idle call lets
        // that transaction and the new destination's views settle before the lookups below.
        view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_payments, 0)
        idle()
        // The nav host's primary navigation fragment is the payments destination. It owns the tab
        // layout and hosts both tab fragments as children, and a null here means the navigation
        // did not happen.
        val base = (current as FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.activity_home_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        // Tab 0 holds the payments list and tab 1 the opening balances, as the callers' type
        // arguments show.
        view<TabLayout>(R.id.fragment_base_payments_tab_layout).getTabAt(position)!!.select()
        lateinit var tab: T
        // The tab fragment appears only after its tab is selected, so the wait repeats until a
        // child of type T exists and is resumed. The lateinit is filled inside the lambda and read
        // after the wait returns.
        waitFor("tab $position") { tab = base.childFragmentManager.fragments.filterIsInstance<T>().first(); tab.isResumed }
        return tab
    }

    /** The payments tab once its list has [rows] month rows. */
    private fun AppDriver.openPayments(rows: Int): FilteredPaymentsFragment {
        val tab = openPaymentsTab<FilteredPaymentsFragment>(0)
        // The row count is the number of months that have payments in the selected year, and zero
        // is a valid target for an empty backend.
        waitFor("$rows month rows") { months(tab).adapter!!.itemCount == rows }
        return tab
    }

    /**
     * Outer list of the payments tab: one row per month, each row holding its own nested list of
     * payments.
     */
    private fun months(tab: Fragment) = tab.requireView().findViewById<RecyclerView>(R.id.fragment_payment_recycler)

    /** Month name, month total, then each payment's name and value, of the month row at [index]. */
    private fun AppDriver.monthRow(tab: Fragment, index: Int): List<String> {
        lateinit var row: android.view.View
        // Scrolling first makes the RecyclerView bind a holder at that position, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        waitFor("month row $index") { months(tab).scrollToPosition(index); row = months(tab).findViewHolderForAdapterPosition(index)!!.itemView; true }
        val nested = view<RecyclerView>(R.id.fragment_expenses_filtered_recycler, row)
        // Reading children by index covers every payment only once the nested list has laid out
        // one child per adapter item.
        waitFor("payments of month row $index") { nested.childCount == nested.adapter!!.itemCount }
        // A month with payments of 500 and 20.5 yields the month name, "520.5", then two
        // name/value pairs.
        return listOf(
            view<TextView>(R.id.item_expenses_filtered_date, row).text.toString(),
            view<TextView>(R.id.item_expenses_filtered_cost, row).text.toString()
        ) + (0 until nested.childCount).flatMap { i ->
            val payment = nested.getChildAt(i)
            listOf(view<TextView>(R.id.item_payments_per_year_name, payment).text.toString(),
                view<TextView>(R.id.item_payments_per_year_value, payment).text.toString())
        }
    }

    /** Picks the entry at [index] of a drop-down, as a tap on its list would. */
    private fun AppDriver.pick(field: AutoCompleteTextView, index: Int) {
        // Each idle lets one step finish before the next starts: first the popup lays out, then
        // the selection lands, then the completion runs. performCompletion puts the selected
        // entry's text into the field and fires the field's item-click handling, which is what
        // reloads the data.
        field.showDropDown()
        idle()
        field.listSelection = index
        idle()
        field.performCompletion()
        idle()
    }

    /** Picks a day in the date picker that the date field opens (month 1-12). */
    private fun AppDriver.pickDate(fieldLayout: Int, year: Int, month: Int, day: Int) {
        // Clicking the date field's edit text opens the picker dialog, which ShadowDialog records
        // as the latest dialog.
        view<TextInputLayout>(fieldLayout).editText!!.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so month 3 is passed as 2.
        dialog.updateDate(year, month - 1, day)
        // The positive button hands the date to the screen's listener, which writes it into the
        // field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }


    /**
     * Taps the payment at index inside the month row at month and returns the edit screen it
     * starts. The screen is checked by its class simple name, so the test needs no reference to
     * that activity's type.
     */
    private fun AppDriver.tapPayment(tab: Fragment, month: Int, index: Int): Activity {
        // Called for its waits: it leaves the month row bound and its nested list fully laid out
        // before a child is clicked.
        monthRow(tab, month)
        val nested = view<RecyclerView>(R.id.fragment_expenses_filtered_recycler, months(tab).findViewHolderForAdapterPosition(month)!!.itemView)
        nested.getChildAt(index).performClick()
        val crud = follow()
        assertEquals("PaymentCrudActivity", crud.javaClass.simpleName)
        return crud
    }

    /**
     * Four payments across two years. The later year lists two months, newest month first. The
     * third month totals 500 + 20.5 = 520.5, and the first month's 1000 is shown grouped as
     * "1,000".
     */
    @Test
    fun paymentsByYearFillThePickerAndReloadOnAnotherYear() = AppDriver().use { driver ->
        driver.pay("2026-03-05", "Rent", "500")
        driver.pay("2026-03-10", "Fuel", "20.5")
        driver.pay("2026-01-15", "Salary", "1000")
        driver.pay("2025-06-01", "Old rent", "300")
        driver.signIn()
        val tab = driver.openPayments(rows = 2)
        // months_names is indexed from zero, so index 2 is the third month and index 0 the first.
        val months = driver.current.resources.getStringArray(R.array.months_names)
        val picker = driver.view<AutoCompleteTextView>(R.id.dropdown_textView, tab.requireView())
        // The picker shows the year after LocaleUtils conversion, so the expected text goes
        // through the same conversion.
        assertEquals(LocaleUtils.convertEnNumberToArabic("2026"), picker.text.toString())
        assertEquals(listOf(months[2], "520.5", "Fuel", "20.5", "Rent", "500"), driver.monthRow(tab, 0))
        assertEquals(listOf(months[0], "1,000", "Salary", "1,000"), driver.monthRow(tab, 1))

        // There is one entry per year with payments. Index 1 is the earlier year, whose single
        // payment falls in the sixth month (index 5).
        assertEquals(2, picker.adapter.count)
        driver.pick(picker, 1)
        // The list swaps asynchronously, so the wait covers both the row count and the first row's
        // month before asserting.
        driver.waitFor("2025's months") { months(tab).adapter!!.itemCount == 1 && driver.monthRow(tab, 0)[0] == months[5] }
        assertEquals(LocaleUtils.convertEnNumberToArabic("2025"), picker.text.toString())
        assertEquals(listOf(months[5], "300", "Old rent", "300"), driver.monthRow(tab, 0))
    }

    /**
     * Stopping the server after the first load makes the year reload fail. Picking index 0 reloads
     * even the year already shown, and the failure surfaces as the dialog carrying the retry
     * button.
     */
    @Test
    fun aYearWhoseListCannotLoadOpensTheNoNetworkDialog() = AppDriver().use { driver ->
        driver.pay("2026-03-05", "Rent", "500")
        driver.signIn()
        val tab = driver.openPayments(rows = 1)
        driver.server.stop()
        driver.pick(driver.view(R.id.dropdown_textView, tab.requireView()), 0)
        driver.waitFor("the no-network dialog") {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_server_error_retry_btn) != null }
    }

    /**
     * Only this year has a payment, so the opening-balance tab has nothing to list and toasts
     * there_no_opening_balance.
     */
    @Test
    fun theOpeningBalanceTabTellsOnceOnEachVisitThatThereIsNone() = AppDriver().use { driver ->
        driver.pay("$thisYear-01-10", "Rent", "500")
        driver.signIn()
        driver.openPayments(rows = 1)
        val tabs = driver.view<TabLayout>(R.id.fragment_base_payments_tab_layout)
        tabs.getTabAt(1)!!.select()
        val none = driver.current.getString(R.string.there_no_opening_balance)
        driver.waitFor("no opening balance toast") { ShadowToast.getTextOfLatestToast() == none }
        tabs.getTabAt(0)!!.select()
        driver.idle()
        // The count is taken after returning to tab 0, so the one extra toast expected below comes
        // from reselecting tab 1 and not from the first visit.
        val shown = ShadowToast.shownToastCount()
        tabs.getTabAt(1)!!.select()
        driver.waitFor("the toast again") { ShadowToast.shownToastCount() > shown }
        // Exactly one toast: reselecting the tab must not stack a second toast for the same visit.
        assertEquals(shown + 1, ShadowToast.shownToastCount())
    }

    /**
     * With an empty backend the list has zero months and the tab toasts there_no_payments.
     */
    @Test
    fun managerAddsAPaymentThatAppearsUnderItsMonth() = AppDriver().use { driver ->
        driver.signIn()
        val tab = driver.openPayments(rows = 0)
        val none = driver.current.getString(R.string.there_no_payments)
        driver.waitFor("no payments toast") { ShadowToast.getTextOfLatestToast() == none }
        driver.view<View>(R.id.fragment_payment_fab, tab.requireView()).performClick()
        val crud = driver.follow()
        assertEquals("PaymentCrudActivity", crud.javaClass.simpleName)
        // The delete button is hidden when the screen is opened for a new payment.
        assertEquals(View.GONE, driver.view<View>(R.id.activity_add_payment_delete_btn).visibility)
        val employees = driver.view<AutoCompleteTextView>(R.id.dropdown_textView)
        // The employee drop-down fills from the backend, and the test expects two entries before
        // picking one.
        driver.waitFor("employees") { employees.adapter?.count == 2 }

        driver.type(R.id.activity_add_payment_name_input_layout, "Advance")
        // Saving with a name but no value sets the value field's error and keeps the screen open.
        driver.click(R.id.activity_add_edit_payment_add_btn)
        assertEquals(crud.getString(R.string.enter_payment_value),
            driver.view<TextInputLayout>(R.id.activity_add_payment_value_input_layout).error)
        assertFalse(crud.isFinishing)

        driver.type(R.id.activity_add_payment_value_input_layout, "12.5")
        driver.pick(employees, 1)
        assertEquals("Omar Worker", employees.text.toString())
        driver.pickDate(R.id.activity_add_payment_date_input_layout, 2026, 3, 20)
        // The field shows the picked date as day-month-year, while the backend stores it as
        // year-month-day, as checked below.
        assertEquals("20-03-2026", driver.text(R.id.activity_add_payment_date_input_layout))
        driver.click(R.id.activity_add_edit_payment_add_btn)
        driver.waitFor("saved") { crud.isFinishing }
        assertEquals(crud.getString(R.string.expenses_added), ShadowToast.getTextOfLatestToast())

        // Back returns to the payments tab, which reloads and gains the new month.
        driver.back()
        driver.waitFor("the new month") { months(tab).adapter!!.itemCount == 1 }
        val march = driver.current.resources.getStringArray(R.array.months_names)[2]
        assertEquals(listOf(march, "12.5", "Advance", "12.5"), driver.monthRow(tab, 0))
        // The only payment created in this test is fetched as id 1.
        val saved = driver.api("GET", "api/v5/payment/1")
        assertEquals("2026-03-20", saved.getString("date"))
        assertEquals("Omar Worker", saved.getJSONObject("employee").getString("name"))
    }

    /**
     * The seeded payment belongs to employee id 2, which the screen shows by that employee's name.
     * In edit mode the add button carries the save string.
     */
    @Test
    fun managerEditsAPaymentFilledFromItsDetails() = AppDriver().use { driver ->
        driver.pay("2026-03-05", "Rent", "500", employee = "2")
        driver.signIn()
        val tab = driver.openPayments(rows = 1)
        val crud = driver.tapPayment(tab, 0, 0)
        driver.waitFor("details") { driver.text(R.id.activity_add_payment_name_input_layout) == "Rent" }
        assertEquals("500", driver.text(R.id.activity_add_payment_value_input_layout))
        assertEquals("05-03-2026", driver.text(R.id.activity_add_payment_date_input_layout))
        assertEquals("Omar Worker", driver.view<AutoCompleteTextView>(R.id.dropdown_textView).text.toString())
        assertEquals(crud.getString(R.string.save), driver.view<TextView>(R.id.activity_add_edit_payment_add_btn).text)

        driver.type(R.id.activity_add_payment_name_input_layout, "Rent March")
        driver.type(R.id.activity_add_payment_value_input_layout, "450.75")
        driver.pickDate(R.id.activity_add_payment_date_input_layout, 2026, 3, 7)
        driver.click(R.id.activity_add_edit_payment_add_btn)
        driver.waitFor("saved") { crud.isFinishing }
        assertEquals(crud.getString(R.string.updated_success), ShadowToast.getTextOfLatestToast())
        // The employee id is expected to stay 2, because the edit touched only name, value and
        // date.
        val saved = driver.api("GET", "api/v5/payment/1")
        assertEquals(listOf("Rent March", "450.75", "2026-03-07", "2"), listOf(saved.getString("name"),
            saved.getString("value"), saved.getString("date"), saved.getJSONObject("employee").getString("id")))
    }

    /**
     * For the worker, the add button is gone from the list. The detail screen disables every
     * field, including the employee drop-down's layout, and hides both action buttons.
     */
    @Test
    fun workerSeesAPaymentReadOnly() = AppDriver().use { driver ->
        driver.pay("2026-03-05", "Rent", "500", employee = "2")
        driver.signIn(AppDriver.WORKER_EMAIL)
        val tab = driver.openPayments(rows = 1)
        assertEquals(View.GONE, driver.view<View>(R.id.fragment_payment_fab, tab.requireView()).visibility)
        driver.tapPayment(tab, 0, 0)
        driver.waitFor("details") { driver.text(R.id.activity_add_payment_name_input_layout) == "Rent" }
        assertEquals("500", driver.text(R.id.activity_add_payment_value_input_layout))
        for (field in listOf(R.id.activity_add_payment_name_input_layout, R.id.activity_add_payment_value_input_layout,
                R.id.activity_add_payment_date_input_layout, R.id.dropdown_spinner_layout)) {
            assertFalse(driver.view<TextInputLayout>(field).editText!!.isEnabled)
        }
        assertFalse(driver.view<View>(R.id.activity_add_edit_payment_add_btn).isShown)
        assertFalse(driver.view<View>(R.id.activity_add_payment_delete_btn).isShown)
    }

    /**
     * Two payments fall in the same month. Index 1 of the month's nested list is expected to be
     * the Rent payment, and the wait on the name field confirms it before deleting.
     */
    @Test
    fun managerDeletesAPaymentAfterConfirming() = AppDriver().use { driver ->
        driver.pay("2026-03-05", "Rent", "500")
        driver.pay("2026-03-06", "Fuel", "30")
        driver.signIn()
        val tab = driver.openPayments(rows = 1)
        val crud = driver.tapPayment(tab, 0, 1)
        driver.waitFor("details") { driver.text(R.id.activity_add_payment_name_input_layout) == "Rent" }
        driver.click(R.id.activity_add_payment_delete_btn)
        // Delete asks through an AlertDialog; its message is checked before the positive button
        // confirms.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(crud.getString(R.string.sure_to_delete_payment), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.waitFor("deleted") { crud.isFinishing }
        assertEquals(crud.getString(R.string.payment_deleted), ShadowToast.getTextOfLatestToast())

        driver.back()
        val march = driver.current.resources.getStringArray(R.array.months_names)[2]
        // After going back, the month's total drops to the remaining payment's 30.
        driver.waitFor("the month without Rent") { driver.monthRow(tab, 0) == listOf(march, "30", "Fuel", "30") }
    }

    /** An expense of [value] by employee [employee] on [date], with the category, item and product it needs. */
    private fun AppDriver.expense(date: String, value: String, employee: String) {
        // Creates a category, an item in category 1, a product group and a service in group 1. The
        // ids of 1 used in the expense body below refer to these records.
        api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"Travel"}}""")
        api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":"1","name":"Taxi"}}""")
        api("POST", "def/services_groups.json", """{"def_services_group":{"name":"Services"}}""")
        api("POST", "def/services_groups/1/services.json", """{"def_service":{"name":"Delivery"}}""")
        // With quantity 1 the expense counts as value in the balances, as the expected 40.00 below
        // shows.
        api("POST", "api/v5/expenses", """{"expenses_transaction":{"date":"$date","expenses_category_id":"1","item_id":"1",
            "product_id":"1","quantity":"1","unit_price":"$value","employee_id":"$employee"}}""")
    }

    /**
     * Outer list of the opening-balance tab, one row per employee.
     */
    private fun balances(tab: Fragment) = tab.requireView().findViewById<RecyclerView>(R.id.opening_balance_RV)

    private fun AppDriver.balanceRowView(tab: Fragment, index: Int): View {
        lateinit var row: View
        // Same scroll-then-lookup as the month rows, since positions that are not bound have no
        // holder.
        waitFor("balance row $index") { balances(tab).scrollToPosition(index); row = balances(tab).findViewHolderForAdapterPosition(index)!!.itemView; true }
        return row
    }

    /** Employee, previous payments, previous expenses, opening balance, adjusting and new opening balance of a row. */
    private fun AppDriver.balanceRow(tab: Fragment, index: Int): List<String> {
        // The first four values are display texts. The adjusting and new balances are editable
        // fields, so their text comes from the inner EditText.
        val row = balanceRowView(tab, index)
        return listOf(R.id.employee_name_tv, R.id.total_payments_previous_year_value_tv, R.id.total_expenses_previous_year_value_tv,
            R.id.opening_balance_value_tv).map { view<TextView>(it, row).text.toString() } +
            listOf(R.id.adjusting_opening_balance_til, R.id.new_opening_balance_til).map { view<TextInputLayout>(it, row).editText!!.text.toString() }
    }

    /**
     * The picker holds two years, from the year after the first data up to this year. Payments
     * without an employee are expected on row 0. For this year, row 0 has 500 paid last year and
     * nothing spent; with the 100 carried over from last year its opening balance is 600. Employee
     * 2 has 300 − 40 = 260. For last year, row 0 has only the earlier 100, and employee 2 has
     * nothing.
     */
    @Test
    fun openingBalancesByYearPerEmployee() = AppDriver().use { driver ->
        driver.pay("${thisYear - 2}-05-01", "Old", "100")
        driver.pay("${thisYear - 1}-02-01", "Rent", "500")
        driver.pay("${thisYear - 1}-03-01", "Advance", "300", employee = "2")
        driver.expense("${thisYear - 1}-04-01", "40", employee = "2")
        driver.signIn()
        val tab = driver.openPaymentsTab<PaymentOpeningBalanceFragment>(1)
        driver.waitFor("two employees") { balances(tab).adapter!!.itemCount == 2 }
        val picker = driver.view<AutoCompleteTextView>(R.id.dropdown_textView, tab.requireView())
        assertEquals(LocaleUtils.convertEnNumberToArabic("$thisYear"), picker.text.toString())
        assertEquals(2, picker.adapter.count)
        assertEquals(listOf("Sara Manager", "500.00", "0.00", "600.00", "0.00", "600.00"), driver.balanceRow(tab, 0))
        assertEquals(listOf("Omar Worker", "300.00", "40.00", "260.00", "0.00", "260.00"), driver.balanceRow(tab, 1))

        driver.pick(picker, 1)
        // The wait is on a value that differs between the years, since the row count stays at two.
        driver.waitFor("last year's balances") { driver.balanceRow(tab, 0)[1] == "100.00" }
        assertEquals(listOf("Sara Manager", "100.00", "0.00", "100.00", "0.00", "100.00"), driver.balanceRow(tab, 0))
        assertEquals(listOf("Omar Worker", "0.00", "0.00", "0.00", "0.00", "0.00"), driver.balanceRow(tab, 1))
    }

    /**
     * Adjusting employee 2's balance of 300 by 12.5 shows 12.50 and 312.50 on screen, and the
     * backend stores the new balance as 312.5.
     */
    @Test
    fun managerAdjustsAnOpeningBalanceAndTheListReloads() = AppDriver().use { driver ->
        driver.pay("${thisYear - 1}-03-01", "Advance", "300", employee = "2")
        driver.signIn()
        val tab = driver.openPaymentsTab<PaymentOpeningBalanceFragment>(1)
        driver.waitFor("two employees") { balances(tab).adapter!!.itemCount == 2 }
        val row = driver.balanceRowView(tab, 1)
        driver.view<TextInputLayout>(R.id.adjusting_opening_balance_til, row).editText!!.setText("12.5")
        driver.view<View>(R.id.adjust_open_balance_btn, row).performClick()
        // The list reloads after the adjust, so the wait compares the whole row until it matches
        // instead of reading it once.
        driver.waitFor("the new balance") { driver.balanceRow(tab, 1) == listOf("Omar Worker", "300.00", "0.00", "300.00", "12.50", "312.50") }
        // Entry 1 of the API's data corresponds to row 1 on screen.
        val saved = driver.api("GET", "api/v5/opening_balances?year=$thisYear").getJSONArray("data").getJSONObject(1).getJSONObject("attributes")
        assertEquals("312.5", saved.getString("new-opening-balance"))
    }

    /**
     * Each typed value gets its own message. Zero counts as no value, and three decimals or six
     * integer digits break the format. The final accepted 12345.67 shows that five integer digits
     * with two decimals pass.
     */
    @Test
    fun paymentFieldsOutsideTheRulesAreNotSaved() = AppDriver().use { driver ->
        driver.signIn()
        driver.view<View>(R.id.fragment_payment_fab, driver.openPayments(rows = 0).requireView()).performClick()
        val crud = driver.follow()
        val value = driver.view<TextInputLayout>(R.id.activity_add_payment_value_input_layout)
        driver.click(R.id.activity_add_edit_payment_add_btn)
        assertEquals(crud.getString(R.string.enter_payment_name), driver.view<TextInputLayout>(R.id.activity_add_payment_name_input_layout).error)
        driver.type(R.id.activity_add_payment_name_input_layout, "Advance")
        // The assertion message is the typed text, so a failure names the case that broke.
        for ((typed, error) in listOf("0" to R.string.enter_payment_value, "1.234" to R.string.enter_value_format,
                "123456.5" to R.string.enter_value_format, "123456789" to R.string.enter_value_format)) {
            value.editText!!.setText(typed)
            driver.click(R.id.activity_add_edit_payment_add_btn)
            assertEquals(typed, crud.getString(error), value.error)
        }
        driver.idle()
        assertFalse(crud.isFinishing)
        // No payment years on the backend shows that none of the rejected saves reached it.
        assertEquals(0, driver.api("GET", "api/v5/payment/years").getJSONArray("years").length())

        value.editText!!.setText("12345.67")
        driver.click(R.id.activity_add_edit_payment_add_btn)
        driver.waitFor("saved") { crud.isFinishing }
        assertEquals("12345.67", driver.api("GET", "api/v5/payment/1").getString("value"))
    }

    /**
     * Deleting the payment through the API behind the open edit screen makes its save fail. The
     * screen toasts something_went_wrong and stays open.
     */
    @Test
    fun savingAPaymentDeletedMeanwhileTellsSomethingWentWrong() = AppDriver().use { driver ->
        driver.pay("2026-03-05", "Rent", "500")
        driver.signIn()
        val crud = driver.tapPayment(driver.openPayments(rows = 1), 0, 0)
        driver.waitFor("details") { driver.text(R.id.activity_add_payment_name_input_layout) == "Rent" }
        driver.api("DELETE", "api/v5/payment/1")
        driver.click(R.id.activity_add_edit_payment_add_btn)
        val wrong = crud.getString(R.string.something_went_wrong)
        driver.waitFor("the failure") { ShadowToast.getTextOfLatestToast() == wrong }
        assertFalse(crud.isFinishing)
    }

    /**
     * Each value is checked against its own toast. Empty input asks for a number, and six integer
     * digits or three decimals break the format.
     */
    @Test
    fun adjustingValuesOutsideTheRulesAreNotSent() = AppDriver().use { driver ->
        driver.pay("${thisYear - 1}-03-01", "Advance", "300")
        driver.signIn()
        val tab = driver.openPaymentsTab<PaymentOpeningBalanceFragment>(1)
        driver.waitFor("two employees") { balances(tab).adapter!!.itemCount == 2 }
        val row = driver.balanceRowView(tab, 0)
        val adjusting = driver.view<TextInputLayout>(R.id.adjusting_opening_balance_til, row).editText!!
        for ((typed, error) in listOf("" to R.string.number_value, "123456" to R.string.enter_value_format,
                "1.234" to R.string.enter_value_format, "123456.5" to R.string.enter_value_format)) {
            // Resetting makes getTextOfLatestToast reflect only this click, so a missing toast
            // cannot pass on the previous case's text.
            ShadowToast.reset()
            adjusting.setText(typed)
            driver.view<View>(R.id.adjust_open_balance_btn, row).performClick()
            driver.idle()
            assertEquals(typed, driver.current.getString(error), ShadowToast.getTextOfLatestToast())
        }
        val saved = driver.api("GET", "api/v5/opening_balances?year=$thisYear").getJSONArray("data").getJSONObject(0)
        // edited-opening-balance still reads "0", which shows no rejected adjustment was sent.
        assertEquals("0", saved.getJSONObject("attributes").getString("edited-opening-balance"))
    }

    /**
     * For the worker, employee 2's row has its adjust button and adjusting field disabled.
     */
    @Test
    fun workerCannotAdjustAnOpeningBalance() = AppDriver().use { driver ->
        driver.pay("${thisYear - 1}-03-01", "Advance", "300", employee = "2")
        driver.signIn(AppDriver.WORKER_EMAIL)
        val tab = driver.openPaymentsTab<PaymentOpeningBalanceFragment>(1)
        driver.waitFor("two employees") { balances(tab).adapter!!.itemCount == 2 }
        val row = driver.balanceRowView(tab, 1)
        assertFalse(driver.view<View>(R.id.adjust_open_balance_btn, row).isEnabled)
        assertFalse(driver.view<TextInputLayout>(R.id.adjusting_opening_balance_til, row).isEnabled)
    }
}
