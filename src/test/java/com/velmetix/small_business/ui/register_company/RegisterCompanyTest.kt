/*
 * Robolectric tests that drive company registration through an AppDriver: open the form from the
 * company login, pick a country from the dropdown, type the fields, set the birth date through the
 * date picker dialog, then submit. Every helper takes the shared driver and expects
 * openRegistration to have run first, since it waits until the country list has loaded. One test
 * carries on into signing in as the new employee, one recreates the screen while the picker is
 * open, one checks DateUtility's day count across the Berlin spring clock change, and one submits
 * field by field to check each validation message in turn.
 */
package com.velmetix.small_business.ui.register_company

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.utils.DateUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

/** Registering a company from the company login, then signing in to it. */
@RunWith(RobolectricTestRunner::class)
class RegisterCompanyTest {

    /**
     * A given locale is stored before launch so the screen starts in it; with null the stored
     * setting is left alone, and the validation test, which passes none, expects the first country
     * in Arabic.
     */
    private fun openRegistration(driver: AppDriver, locale: String? = null) {
        locale?.let { SessionManager(driver.app).setUserLocalePref(it) }
        driver.launch()
        driver.click(R.id.create_new_company_tv)
        driver.follow()
        // Elvis binds tighter than the comparison, so a null adapter counts as zero entries and
        // the wait goes on until at least one country has loaded.
        driver.waitFor("countries") { countries(driver).adapter?.count ?: 0 > 0 }
    }

    private fun countries(driver: AppDriver) = driver.view<AutoCompleteTextView>(R.id.company_dropdown_textView)

    private fun chooseCountry(driver: AppDriver, position: Int) {
        val list = countries(driver)
        list.showDropDown()
        driver.idle()
        assertTrue("country list shown", list.isPopupShowing)
        // The dropdown's popup is a private field, read by reflection so the item at position can
        // be clicked through the popup's own list, firing the same item-click handling as a tap.
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(list)
        (popup as ListPopupWindow).performItemClick(position)
        driver.idle()
    }

    /**
     * Pass open = false when a picker is already showing, as after a recreation; the latest dialog
     * must be a DatePickerDialog or the cast fails.
     */
    private fun chooseBirthDate(driver: AppDriver, year: Int, month: Int, day: Int, open: Boolean = true) {
        if (open) driver.click(R.id.birth_date_et)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based as in Calendar, and pressing the positive button delivers the
        // date to the screen's date-set listener.
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        driver.idle()
    }

    /**
     * Each pair is a layout id and its text, typed in argument order.
     */
    private fun fill(driver: AppDriver, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> driver.type(id, text) }

    @Test
    fun aValidFormCreatesTheCompanyAndItsEmployeeSignsIn() = AppDriver().use { driver ->
        openRegistration(driver, "en")
        assertEquals("Egypt", countries(driver).adapter.getItem(0))
        chooseCountry(driver, 0)
        assertEquals("Egypt", countries(driver).text.toString())
        fill(driver, R.id.company_name_input_layout to "Acme2", R.id.first_name_input_layout to "Amal",
            R.id.last_name_input_layout to "Saleh", R.id.mobile_input_layout to "0100000000",
            R.id.email_input_layout to "amal@acme2.example", R.id.user_name_input_layout to "amal.s",
            R.id.password_input_layout to "secret456", R.id.confirm_password_input_layout to "secret456")
        chooseBirthDate(driver, 1990, Calendar.MARCH, 5)
        // Shown as day-month-year with zero padding: 5 March 1990 (Calendar.MARCH is 2) becomes
        // "05-03-1990".
        assertEquals("05-03-1990", driver.view<TextInputLayout>(R.id.birthdate_input_layout).editText!!.text.toString())
        // Kept so its finishing can be awaited after the click.
        val register = driver.current
        driver.click(R.id.add_new_company_btn)
        driver.waitFor("company created") { register.isFinishing }
        assertEquals(register.getString(R.string.company_created), ShadowToast.getTextOfLatestToast())

        assertEquals("CompanyLoginActivity", driver.back().javaClass.simpleName)
        // Typed in lower case though registered as "Acme2", so the lookup is expected to match
        // either case.
        driver.type(R.id.activity_company_name_input_layout, "acme2")
        driver.click(R.id.activity_company_name_next_btn)
        // follow is called on each poll until the started activity is the employee login.
        driver.waitFor("employee login") { driver.follow().javaClass.simpleName == "EmployeeLoginActivity" }
        fill(driver, R.id.activity_employee_login_id_input_layout to "amal@acme2.example",
            R.id.activity_employee_login_password_input_layout to "secret456")
        driver.click(R.id.activity_employee_login_btn)
        driver.waitFor("home") { driver.follow().javaClass.simpleName == "HomeActivity" }
        // The account made together with the company signs in as a manager.
        assertTrue(SessionManager(driver.app).isUserManagerFromPref())
    }

    @Test
    fun theBirthDatePickerOutlivesARotation() = AppDriver().use { driver ->
        openRegistration(driver, "en")
        driver.click(R.id.birth_date_et)
        // Recreated with the dialog open; the restored dialog is then the latest one, so
        // chooseBirthDate must not open another.
        driver.current.recreate()
        driver.idle()
        chooseBirthDate(driver, 1990, Calendar.MARCH, 5, open = false)
        assertEquals("05-03-1990", driver.text(R.id.birthdate_input_layout))
    }

    @Test
    fun daysBetweenDatesCountWholeDaysOverTheSpringClockChange() {
        // The default zone is saved and put back in finally so later tests run in their usual
        // zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val dates = DateUtility(SessionManager(ApplicationProvider.getApplicationContext()))
            // Europe/Berlin moves its clocks forward on the night between these dates, so the span
            // is only 47 hours; dividing milliseconds by a day would give 1, yet 2 whole days are
            // expected.
            assertEquals(2, dates.getDifferenceBetweenDates("2024-03-30", "2024-04-01"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun theFormChecksRunInOrderWithTheirMessages() = AppDriver().use { driver ->
        openRegistration(driver)
        val activity = driver.current
        assertEquals("مصر", countries(driver).adapter.getItem(0))
        val empty = activity.getString(R.string.empty_field)
        // Null when the layout shows no error.
        fun error(id: Int) = driver.view<TextInputLayout>(id).error?.toString()
        // With null text nothing is typed and the form is simply submitted again.
        fun submit(id: Int, text: String?) {
            text?.let { driver.type(id, it) }
            driver.click(R.id.add_new_company_btn)
        }

        // Nothing has been chosen yet, so the first check to fail is the country, reported as a
        // toast rather than a field error.
        submit(R.id.company_name_input_layout, null)
        assertEquals(activity.getString(R.string.choose_country), ShadowToast.getTextOfLatestToast())
        chooseCountry(driver, 1)
        submit(R.id.company_name_input_layout, "")
        assertEquals(empty, error(R.id.company_name_input_layout))
        // Rejected in turn: a leading digit, a hyphen and a space; the name is the assertion
        // message so a failure shows which one.
        for (domain in listOf("1acme", "acme-co", "acme co")) {
            submit(R.id.company_name_input_layout, domain)
            assertEquals(domain, activity.getString(R.string.domain_name_validation_mess), error(R.id.company_name_input_layout))
        }
        // Each valid value moves the first error on to the next field, which proves the order of
        // the checks.
        submit(R.id.company_name_input_layout, "acme3")
        assertEquals(empty, error(R.id.first_name_input_layout))
        submit(R.id.first_name_input_layout, "Amal")
        assertEquals(empty, error(R.id.last_name_input_layout))
        submit(R.id.last_name_input_layout, "Saleh")
        // The birth date check reports by toast, not on its field.
        assertEquals(activity.getString(R.string.birthdate_empty), ShadowToast.getTextOfLatestToast())
        // 1 January of next year lies in the future, so it is rejected as invalid rather than
        // empty.
        chooseBirthDate(driver, Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JANUARY, 1)
        submit(R.id.mobile_input_layout, null)
        assertEquals(activity.getString(R.string.birthdate_invalid), ShadowToast.getTextOfLatestToast())
        chooseBirthDate(driver, 1990, Calendar.MARCH, 5)
        submit(R.id.mobile_input_layout, null)
        assertEquals(empty, error(R.id.mobile_input_layout))
        submit(R.id.mobile_input_layout, "0100000000")
        assertEquals(empty, error(R.id.email_input_layout))
        // Without a dot after the @ part, the address is refused.
        submit(R.id.email_input_layout, "amal@acme3")
        assertEquals(activity.getString(R.string.email_invalid), error(R.id.email_input_layout))
        submit(R.id.email_input_layout, "amal@acme3.example")
        assertEquals(empty, error(R.id.user_name_input_layout))
        // Too short, a space and a hyphen are refused; "amal_s.1" then passes, so underscores,
        // dots and digits are allowed.
        for (name in listOf("am", "amal saleh", "amal-s")) {
            submit(R.id.user_name_input_layout, name)
            assertEquals(name, activity.getString(R.string.user_name_validation_mess), error(R.id.user_name_input_layout))
        }
        submit(R.id.user_name_input_layout, "amal_s.1")
        assertEquals(empty, error(R.id.password_input_layout))
        submit(R.id.password_input_layout, "secret456")
        assertEquals(empty, error(R.id.confirm_password_input_layout))
        submit(R.id.confirm_password_input_layout, "secret457")
        assertEquals(activity.getString(R.string.password_match), error(R.id.confirm_password_input_layout))
        // Every submit failed a check, so the registration screen is still the current one.
        assertEquals("RegisterCompanyActivity", driver.follow().javaClass.simpleName)
    }
}
