/*
 * Walks the sign-in screens with AppDriver against the backend replacement. The launcher opens
 * company login until a session exists. Company login checks the name on the screen, then with the
 * server, before opening employee login exactly once. Employee login refuses empty fields and a
 * wrong password before it stores a session. The stored state is read back through a
 * SessionManager on the app context.
 */
package com.velmetix.small_business.ui.auth

import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.data.pref.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The start, the company login and the employee login. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Test
    fun startOpensCompanyLoginThenHomeOnceSignedIn() = AppDriver().use { driver ->
        assertEquals("CompanyLoginActivity", driver.launch().javaClass.simpleName)
        // Signing in leaves a session behind, so the second launch skips company login and lands
        // on home; the manager flag comes from signing in with the manager's email.
        driver.signIn(AppDriver.MANAGER_EMAIL)
        assertTrue(SessionManager(driver.app).isUserManagerFromPref())
        assertEquals("HomeActivity", driver.launch().javaClass.simpleName)
    }

    @Test
    fun companyLoginChecksTheNameThenOpensEmployeeLoginOnce() = AppDriver().use { driver ->
        driver.launch()
        // With nothing typed, the screen itself refuses the name with the enter_company_name
        // error.
        driver.click(R.id.activity_company_name_next_btn)
        assertEquals(driver.current.getString(R.string.enter_company_name), driver.error(R.id.activity_company_name_input_layout))

        driver.type(R.id.activity_company_name_input_layout, "nosuchcompany")
        driver.click(R.id.activity_company_name_next_btn)
        // An unknown name puts the server's "Company not found" on the field, and follow()
        // confirms that no screen was opened.
        driver.waitFor("not found") { driver.error(R.id.activity_company_name_input_layout) == "Company not found" }
        assertEquals("CompanyLoginActivity", driver.follow().javaClass.simpleName)

        val companyLogin = driver.current
        driver.type(R.id.activity_company_name_input_layout, "samplecompany")
        driver.click(R.id.activity_company_name_next_btn)
        // This waits on isFinishing instead of calling follow(), which would consume the started
        // intents; the sequence below can then drain them and prove that exactly one
        // EmployeeLoginActivity was started.
        driver.waitFor("company found") { companyLogin.isFinishing }
        val opened = generateSequence { shadowOf(companyLogin).nextStartedActivity }.map { it.component!!.shortClassName }
        assertEquals(listOf(".ui.auth.employee_login.EmployeeLoginActivity"), opened.toList())
        val session = SessionManager(driver.app)
        assertEquals("samplecompany", session.getCompany())
        assertTrue(session.getIsCompanyEntered())
    }

    @Test
    fun createNewCompanyOpensRegistration() = AppDriver().use { driver ->
        driver.launch()
        driver.click(R.id.create_new_company_tv)
        assertEquals("RegisterCompanyActivity", driver.follow().javaClass.simpleName)
    }

    @Test
    fun employeeLoginRefusesEmptyFieldsAndWrongPasswordThenStoresTheSession() = AppDriver().use { driver ->
        driver.launch()
        driver.type(R.id.activity_company_name_input_layout, "samplecompany")
        driver.click(R.id.activity_company_name_next_btn)
        driver.waitFor("employee login") { driver.follow().javaClass.simpleName == "EmployeeLoginActivity" }
        val login = driver.current

        // A single click flags both empty fields at once.
        driver.click(R.id.activity_employee_login_btn)
        assertEquals(login.getString(R.string.enter_email), driver.error(R.id.activity_employee_login_id_input_layout))
        assertEquals(login.getString(R.string.enter_password), driver.error(R.id.activity_employee_login_password_input_layout))

        driver.type(R.id.activity_employee_login_id_input_layout, AppDriver.WORKER_EMAIL)
        driver.type(R.id.activity_employee_login_password_input_layout, "wrong-password")
        driver.click(R.id.activity_employee_login_btn)
        // The refusal shows only as a toast; the screen stays, and nothing is stored in the
        // session.
        driver.waitFor("refusal") { ShadowToast.getTextOfLatestToast() == login.getString(R.string.invalid_email_or_password) }
        assertEquals("EmployeeLoginActivity", driver.follow().javaClass.simpleName)
        val session = SessionManager(driver.app)
        assertFalse(session.getIsLoggedIn())
        assertNull(session.getUserTokenFromPref())

        // The same worker email with the right password stores a worker session, and the manager
        // flag stays false.
        driver.type(R.id.activity_employee_login_password_input_layout, AppDriver.PASSWORD)
        driver.click(R.id.activity_employee_login_btn)
        driver.waitFor("home") { driver.follow().javaClass.simpleName == "HomeActivity" }
        assertTrue(session.getIsLoggedIn())
        assertNotNull(session.getUserTokenFromPref())
        assertEquals(AppDriver.WORKER_EMAIL, session.getUserEmailFromPref())
        assertFalse(session.isUserManagerFromPref())
    }
}
