/*
 * Robolectric tests cover the incomes screen of the home activity through an AppDriver. They seed
 * products and incomes through backend calls, drive the list, the add wizard and the details
 * screen, and check results both on screen and by reading the backend back. The list is a
 * RecyclerView of day rows, each showing a dd-MM-yyyy date and a day total, with a nested
 * RecyclerView of that day's incomes; the helpers at the end read these rows. The wizard and the
 * details screen use the same input layout ids, so their checks share field ids. The backend
 * stores the unit price as value and quantity times value as total.
 */
package com.velmetix.small_business.ui.incomes

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.tayfuncesur.stepper.Stepper
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.ui.incomes.add.AddIncomeActivity
import com.velmetix.small_business.ui.incomes.details.IncomeDetailsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Incomes: the list by day, adding one through the wizard, its details, edit and delete. */
@RunWith(RobolectricTestRunner::class)
class IncomesTest {

    @Test
    fun listsIncomesByDayReloadsAndOpensTheDetails() = AppDriver().use { driver ->
        val cake = product(driver, "Cake")
        // Two incomes on one day: 2 × 10 plus 1 × 5.5 make a day total of 25.5. The third, on an
        // older day, totals 3 × 4 = 12.
        addIncome(driver, cake, "2026-03-05", "2", "10")
        addIncome(driver, cake, "2026-03-05", "1", "5.5")
        val older = addIncome(driver, cake, "2026-03-01", "3", "4")
        driver.signIn()
        val list = openIncomes(driver)
        val recycler = driver.view<RecyclerView>(R.id.fragment_income_recycler)
        // The item count can change before rows are laid out, so the wait also needs the second
        // row bound.
        driver.waitFor("two days") { recycler.adapter!!.itemCount == 2 && dayRow(recycler, 1) != null }
        // Days are listed newest first, with the date shown as dd-MM-yyyy.
        assertEquals(listOf("05-03-2026", "25.5"), dayTexts(recycler, 0))
        assertEquals(listOf("01-03-2026", "12"), dayTexts(recycler, 1))
        assertEquals(2, nested(recycler, 0).adapter!!.itemCount)

        // A newer day added after loading appears only once the list is refreshed, and then at the
        // top.
        val newest = addIncome(driver, cake, "2026-03-09", "1", "7")
        swipeRefresh(driver.view(R.id.fragment_income_refresh_layout))
        driver.waitFor("refreshed") { dayRow(recycler, 0)?.let { dayTexts(recycler, 0)[0] } == "09-03-2026" }
        assertEquals(3, recycler.adapter!!.itemCount)

        // The first income of the newest day opens the details, with that income's id passed under
        // income_id_key.
        val newestRow = nested(recycler, 0)
        driver.waitFor("incomes of the day") { newestRow.findViewHolderForAdapterPosition(0) != null }
        newestRow.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = driver.follow()
        assertTrue(details is IncomeDetailsActivity)
        assertEquals(newest, details.intent.getStringExtra("income_id_key"))

        // Back from the details, the list is loaded again and shows what changed meanwhile.
        driver.api("DELETE", "incomes/$older.json")
        driver.back()
        assertTrue(list.isResumed)
        // With 01-03 deleted, 05-03 becomes the second row behind 09-03.
        driver.waitFor("reloaded") { recycler.adapter!!.itemCount == 2 && dayRow(recycler, 1) != null }
        assertEquals("05-03-2026", dayTexts(recycler, 1)[0])
    }

    @Test
    fun daysComeInPagesOfThirtyUntilTheLast() = AppDriver().use { driver ->
        val cake = product(driver, "Cake")
        val first = java.time.LocalDate.of(2025, 12, 1)
        // Thirty-one consecutive days, from 2025-12-01 to 2025-12-31, one more than a page of
        // thirty.
        repeat(31) { addIncome(driver, cake, first.plusDays(it.toLong()).toString(), "1", "1") }
        driver.signIn()
        openIncomes(driver)
        val recycler = driver.view<RecyclerView>(R.id.fragment_income_recycler)
        // A count of 31 is only reached once the second page has been added.
        driver.waitFor("the second page") { recycler.adapter!!.itemCount == 31 }
        recycler.scrollToPosition(30)
        driver.waitFor("the last day") { dayRow(recycler, 30) != null }
        // The oldest day is last, at position 30.
        assertEquals(listOf("01-12-2025", "1"), dayTexts(recycler, 30))
        driver.idle()
        // After the last page and a further idle, the count stays at 31, so no more rows are
        // appended.
        assertEquals(31, recycler.adapter!!.itemCount)
    }

    @Test
    fun addsAnIncomeThroughTheWizard() = AppDriver().use { driver ->
        val cake = product(driver, "Cake")
        driver.signIn()
        openIncomes(driver)
        driver.click(R.id.fragment_income_fab)
        // The add button opens AddIncomeActivity as the next activity.
        val wizard = driver.follow()
        assertTrue(wizard is AddIncomeActivity)
        val products = driver.view<RecyclerView>(R.id.fragment_add_income_product_recycler)
        driver.waitFor("products") { products.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Cake", products.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.item_income_product_name).text.toString())
        products.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        driver.idle()
        // Picking a product moves the stepper to its second step and prefills the product and
        // today's date.
        assertEquals("2", driver.view<Stepper>(R.id.activity_add_income_wizard_stepper).text.toString())
        assertEquals("Cake", driver.text(R.id.fragment_add_income_optional_values_product_input_layout))
        val today = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Date())
        assertEquals(today, driver.text(R.id.fragment_add_income_optional_values_date_input_layout))

        driver.type(R.id.fragment_add_income_optional_values_quantity_input_layout, "3")
        driver.type(R.id.fragment_add_income_optional_values_unit_price_input_layout, "12.5")
        // The value is quantity times unit price, 3 × 12.5 = 37.50, shown with two decimals.
        assertEquals("37.50", driver.text(R.id.fragment_add_income_optional_values_value_input_layout))
        driver.type(R.id.fragment_add_income_optional_values_code_input_layout, "C-7")
        driver.type(R.id.fragment_add_income_optional_values_desc_input_layout, "Birthday")
        driver.click(R.id.fragment_add_income_optional_values_add_btn)
        driver.waitFor("saved") { wizard.isFinishing }
        assertEquals(wizard.getString(R.string.income_added), ShadowToast.getTextOfLatestToast())

        // Reads the saved income back as the first grouping of the first day on page one, the only
        // income here.
        val saved = driver.api("GET", "incomes/incomes_group_by.json?group_by=date&page=1")
            .getJSONArray("data").getJSONObject(0).getJSONArray("grouping").getJSONObject(0)
        // The backend keeps the unit price as value and the product as total; describtion is the
        // key name used for the description throughout.
        assertEquals(listOf("3", "12.5", "37.5", "C-7", "Birthday", cake),
            listOf(saved.getString("quantity"), saved.getString("value"), saved.getString("total"),
                saved.getString("code"), saved.getString("describtion"),
                saved.getJSONObject("def_service").getString("id")))
        // The date goes to the backend as yyyy-MM-dd, unlike the dd-MM-yyyy shown on screen.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date()), saved.getString("date"))

        driver.back()
        val recycler = driver.view<RecyclerView>(R.id.fragment_income_recycler)
        driver.waitFor("the new income listed") { dayRow(recycler, 0) != null }
        // Back on the list, the day total reads 37.5, without the wizard's two fixed decimals.
        assertEquals(listOf(today, "37.5"), dayTexts(recycler, 0))
    }

    @Test
    fun showsEditsAndDeletesAnIncome() = AppDriver().use { driver ->
        val cake = product(driver, "Cake")
        val id = addIncome(driver, cake, "2026-03-05", "2", "10", code = "K1", description = "Party")
        driver.signIn()
        openIncomes(driver)
        openFirstIncome(driver)
        val value = R.id.fragment_add_income_optional_values_value_input_layout
        driver.waitFor("details") { driver.text(value).isNotEmpty() }
        // Loaded details show the stored total as 20, while a value recomputed after typing shows
        // two decimals.
        assertEquals(listOf("Cake", "2", "10", "20", "05-03-2026", "K1", "Party"), listOf(
            R.id.fragment_add_income_optional_values_product_input_layout,
            R.id.fragment_add_income_optional_values_quantity_input_layout,
            R.id.fragment_add_income_optional_values_unit_price_input_layout, value,
            R.id.fragment_add_income_optional_values_date_input_layout,
            R.id.fragment_add_income_optional_values_code_input_layout,
            R.id.fragment_add_income_optional_values_desc_input_layout).map { driver.text(it) })
        val details = driver.current
        // On the details screen the add button carries the edit label.
        assertEquals(details.getString(R.string.edit), driver.view<TextView>(R.id.fragment_add_income_optional_values_add_btn).text)

        driver.type(R.id.fragment_add_income_optional_values_quantity_input_layout, "4")
        // Changing the quantity recomputes the value: 4 × 10 = 40.00.
        assertEquals("40.00", driver.text(value))
        driver.type(R.id.fragment_add_income_optional_values_code_input_layout, "K2")
        driver.click(R.id.fragment_add_income_optional_values_add_btn)
        driver.waitFor("edited") { details.isFinishing }
        assertEquals(details.getString(R.string.income_edited), ShadowToast.getTextOfLatestToast())
        val edited = driver.api("GET", "incomes/$id.json").getJSONObject("data").getJSONObject("attributes")
        // Only the quantity, its total and the code change; the unit price stays 10 and the date
        // stays 2026-03-05.
        assertEquals(listOf("4", "10", "40", "K2", "2026-03-05"), listOf(edited.getString("quantity"),
            edited.getString("value"), edited.getString("total"), edited.getString("code"), edited.getString("date")))

        driver.back()
        openFirstIncome(driver)
        // Reopened, the details show the stored total 40.
        driver.waitFor("details") { driver.text(value) == "40" }
        val again = driver.current
        driver.click(R.id.fragment_add_income_optional_values_delete_btn)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf(again.getString(R.string.delete_income), again.getString(R.string.sure_to_delete_income)),
            listOf(dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString(),
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()))
        // Confirming the delete finishes the details and leaves no day on the first page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.waitFor("deleted") { again.isFinishing }
        assertEquals(again.getString(R.string.income_deleted), ShadowToast.getTextOfLatestToast())
        assertEquals(0, driver.api("GET", "incomes/incomes_group_by.json?group_by=date&page=1").getJSONArray("data").length())
    }

    @Test
    fun theWizardRefusesMissingNonPositiveAndMalformedValues() = AppDriver().use { driver ->
        product(driver, "Cake")
        val wizard = openWizardOnItsFirstProduct(driver)
        val quantity = R.id.fragment_add_income_optional_values_quantity_input_layout
        val price = R.id.fragment_add_income_optional_values_unit_price_input_layout
        val value = R.id.fragment_add_income_optional_values_value_input_layout
        // Types both values and presses add. It then returns each field's error in the order
        // quantity, unit price, value, with null where the layout has no error enabled.
        fun attempt(q: String, p: String): List<String?> {
            driver.type(quantity, q)
            driver.type(price, p)
            driver.click(R.id.fragment_add_income_optional_values_add_btn)
            return listOf(quantity, price, value).map { id ->
                driver.view<TextInputLayout>(id).let { if (it.isErrorEnabled) it.error?.toString() else null }
            }
        }
        val s = { id: Int -> wizard.getString(id) }
        // Empty fields each get their own prompt, the value field included.
        assertEquals(listOf(s(R.string.enter_income_quantity), s(R.string.enter_income_unit_price), s(R.string.enter_income_value)),
            attempt("", ""))
        // Zero fails differently per field: the quantity gets the format message, the unit price
        // the greater-than-zero message.
        assertEquals(listOf(s(R.string.enter_value_format), s(R.string.enter_value_greater_zero), null), attempt("0", "0"))
        // With the quantity 2 passing, unit prices 12.345, 123456.5 and 123456789 are each refused
        // by format.
        assertEquals(listOf(null, s(R.string.enter_value_format), null), attempt("2", "12.345"))
        assertEquals(listOf(null, s(R.string.enter_value_format), null), attempt("2", "123456.5"))
        assertEquals(listOf(null, s(R.string.enter_value_format), null), attempt("2", "123456789"))
        // None of the refused attempts reached the backend.
        assertEquals(0, driver.api("GET", "incomes/incomes_group_by.json?group_by=date&page=1").getJSONArray("data").length())

        // A fractional quantity passes here; the backend refuses it and the wizard shows why.
        assertEquals(listOf<String?>(null, null, null), attempt("1.5", "4"))
        // The backend's reason is shown in the error dialog's error_api_description text.
        driver.waitFor("the refusal") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("Quantity must be a whole number above 0", ShadowDialog.getLatestDialog()
            .findViewById<TextView>(R.id.error_api_description).text.toString())
        assertTrue(!wizard.isFinishing)
    }

    @Test
    fun detailsKeepTheIncomeOnCancelAndSaveAnotherProductAndDate() = AppDriver().use { driver ->
        val cake = product(driver, "Cake")
        val bread = product(driver, "Bread")
        val id = addIncome(driver, cake, "2026-03-05", "2", "10")
        driver.signIn()
        openIncomes(driver)
        openFirstIncome(driver)
        driver.waitFor("details") { driver.text(R.id.fragment_add_income_optional_values_value_input_layout) == "20" }
        val details = driver.current

        // Cancelling the delete dialog keeps the details open and the income still tied to Cake.
        driver.click(R.id.fragment_add_income_optional_values_delete_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        driver.idle()
        assertTrue(!details.isFinishing)
        assertEquals(cake, driver.api("GET", "incomes/$id.json").getJSONObject("data").getJSONObject("attributes")
            .getJSONObject("def_service").getString("id"))

        val productField = R.id.fragment_add_income_optional_values_product_input_layout
        driver.view<TextInputLayout>(productField).editText!!.performClick()
        driver.idle()
        // The product field opens a dialog listing products; position 1 is Bread, the second
        // product created.
        val picker = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_categories_recycler)
        driver.waitFor("products to pick") { picker.findViewHolderForAdapterPosition(1) != null }
        picker.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        driver.idle()
        assertEquals("Bread", driver.text(productField))

        driver.view<TextInputLayout>(R.id.fragment_add_income_optional_values_date_input_layout).editText!!.performClick()
        driver.idle()
        val datePicker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        // DatePickerDialog months start at zero, so 1 is February and the field then shows
        // 20-02-2026.
        datePicker.updateDate(2026, 1, 20)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.idle()
        assertEquals("20-02-2026", driver.text(R.id.fragment_add_income_optional_values_date_input_layout))

        driver.click(R.id.fragment_add_income_optional_values_add_btn)
        driver.waitFor("edited") { details.isFinishing }
        val edited = driver.api("GET", "incomes/$id.json").getJSONObject("data").getJSONObject("attributes")
        // Saving sends the new product and date, while quantity and value stay 2 and 10.
        assertEquals(listOf(bread, "2026-02-20", "2", "10"), listOf(edited.getJSONObject("def_service").getString("id"),
            edited.getString("date"), edited.getString("quantity"), edited.getString("value")))
    }

    @Test
    fun anIncomeGoneMeanwhileShowsNotFound() = AppDriver().use { driver ->
        val id = addIncome(driver, product(driver, "Cake"), "2026-03-05", "2", "10")
        driver.signIn()
        openIncomes(driver)
        val recycler = driver.view<RecyclerView>(R.id.fragment_income_recycler)
        // The list is loaded while the income still exists and is deleted afterwards, so opening
        // the row finds nothing.
        driver.waitFor("an income") { nested(recycler, 0).findViewHolderForAdapterPosition(0) != null }
        driver.api("DELETE", "incomes/$id.json")
        openFirstIncome(driver)
        driver.waitFor("the answer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(driver.current.getString(R.string.not_found), ShadowDialog.getLatestDialog()
            .findViewById<TextView>(R.id.error_api_description).text.toString())
        // The fields stay empty when the income cannot be loaded.
        assertEquals("", driver.text(R.id.fragment_add_income_optional_values_quantity_input_layout))
    }

    @Test
    fun theWizardTakesALoneDecimalPointWhileTheOtherFieldIsFilled() = AppDriver().use { driver ->
        product(driver, "Cake")
        openWizardOnItsFirstProduct(driver)
        driver.type(R.id.fragment_add_income_optional_values_quantity_input_layout, "2")
        driver.type(R.id.fragment_add_income_optional_values_unit_price_input_layout, ".")
        // A lone decimal point counts as zero in the live value, so 2 × 0 = 0.00; .5 then gives 2
        // × 0.5 = 1.00.
        assertEquals("0.00", driver.text(R.id.fragment_add_income_optional_values_value_input_layout))
        driver.type(R.id.fragment_add_income_optional_values_unit_price_input_layout, ".5")
        assertEquals("1.00", driver.text(R.id.fragment_add_income_optional_values_value_input_layout))
    }

    @Test
    fun detailsTakeALoneDecimalPoint() = AppDriver().use { driver ->
        addIncome(driver, product(driver, "Cake"), "2026-03-05", "2", "10")
        driver.signIn()
        openIncomes(driver)
        openFirstIncome(driver)
        val value = R.id.fragment_add_income_optional_values_value_input_layout
        driver.waitFor("details") { driver.text(value) == "20" }
        driver.type(R.id.fragment_add_income_optional_values_quantity_input_layout, ".")
        // The live value reads the lone point as zero, but saving refuses it with the format
        // message on the quantity.
        assertEquals("0.00", driver.text(value))
        driver.click(R.id.fragment_add_income_optional_values_add_btn)
        assertEquals(driver.current.getString(R.string.enter_value_format),
            driver.error(R.id.fragment_add_income_optional_values_quantity_input_layout))
    }

    // ---------------------------------------------------------------- helpers

    private fun product(driver: AppDriver, name: String): String {
        // A group named Shop is posted on each call, but the service always goes into the first
        // group listed.
        driver.api("POST", "def/services_groups.json", """{"def_services_group":{"name":"Shop"}}""")
        val group = driver.api("GET", "def/services_groups.json").getJSONArray("data").getJSONObject(0).getString("id")
        driver.api("POST", "def/services_groups/$group/services.json", """{"def_service":{"name":"$name"}}""")
        // Finds the new service's id by name among all services; with repeated names the first
        // match wins, and no match throws.
        val all = driver.api("GET", "def/all_services").getJSONArray("data")
        return (0 until all.length()).map { all.getJSONObject(it) }
            .first { it.getJSONObject("attributes").getString("name") == name }.getString("id")
    }

    private fun addIncome(driver: AppDriver, product: String, date: String, quantity: String, value: String,
                          code: String = "", description: String = ""): String {
        val body = JSONObject().put("income", JSONObject().put("code", code).put("date", date)
            .put("def_service_id", product).put("describtion", description).put("quantity", quantity).put("value", value))
        // Returns the id from the create response as a string, the form the tests use in paths and
        // comparisons.
        return driver.api("POST", "incomes.json", body.toString()).getInt("id").toString()
    }

    /** Signs in, opens the add wizard from the incomes screen and picks its first product; returns the wizard. */
    private fun openWizardOnItsFirstProduct(driver: AppDriver): Activity {
        driver.signIn()
        openIncomes(driver)
        driver.click(R.id.fragment_income_fab)
        val wizard = driver.follow()
        val products = driver.view<RecyclerView>(R.id.fragment_add_income_product_recycler)
        driver.waitFor("products") { products.findViewHolderForAdapterPosition(0) != null }
        products.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        driver.idle()
        return wizard
    }

    /**
     * Opens incomes from the drawer and returns the fragment the navigation host then shows; the
     * current activity must be the home activity.
     */
    private fun openIncomes(driver: AppDriver): Fragment {
        driver.view<NavigationView>(R.id.activity_home_navigation_view).menu
            .performIdentifierAction(R.id.navigation_incomes, 0)
        driver.idle()
        return (driver.current as FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.activity_home_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
    }

    private fun openFirstIncome(driver: AppDriver) {
        val recycler = driver.view<RecyclerView>(R.id.fragment_income_recycler)
        // Waits for the first income of the first day row, then opens it; the next activity must
        // be the details.
        driver.waitFor("an income") { nested(recycler, 0).findViewHolderForAdapterPosition(0) != null }
        nested(recycler, 0).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(driver.follow() is IncomeDetailsActivity)
    }

    /**
     * Null while the row at that position is not bound, so callers wait on it before reading.
     */
    private fun dayRow(recycler: RecyclerView, position: Int) = recycler.findViewHolderForAdapterPosition(position)?.itemView

    /**
     * Date and day total of a day row; throws if the row is not bound.
     */
    private fun dayTexts(recycler: RecyclerView, position: Int) = dayRow(recycler, position)!!.let { row ->
        listOf(R.id.item_income_date, R.id.item_income_cost).map { row.findViewById<TextView>(it).text.toString() }
    }

    /**
     * The nested list holding that day's incomes.
     */
    private fun nested(recycler: RecyclerView, position: Int): RecyclerView =
        dayRow(recycler, position)!!.findViewById(R.id.item_income_grouped_recycler)

    /** The pull-to-refresh gesture's end: the layout tells its listener. */
    private fun swipeRefresh(layout: SwipeRefreshLayout) {
        // Reflection reads the layout's private mListener field and calls onRefresh directly. This
        // depends on that field name, and getDeclaredField throws NoSuchFieldException if the
        // field is absent.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
