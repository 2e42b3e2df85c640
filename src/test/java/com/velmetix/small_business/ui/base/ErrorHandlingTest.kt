/*
 * Checks what the app shows for each kind of failed call, on a fragment inside HomeActivity and on
 * the registration activity reached from company login. A failure is produced by pointing the
 * DomainInterceptor property at a refusing HttpServer, or at port 1 on localhost for no network;
 * pointing it back at the backend replacement ends the failure. Refusers are kept in refusers and
 * stopped after each test. apiErrorDialog reads and closes the single dialog showing, so each step
 * of a test must leave no dialog open.
 */
package com.velmetix.small_business.ui.base

import android.app.Dialog
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.sun.net.httpserver.HttpServer
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.interceptors.DomainInterceptor
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.utils.extensions.showErrorDialog
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * What a failed call shows, on a screen of the home (the home screen) and on an activity
 * (registration's countries). The answers the backend replacement never gives (403, 500) come from
 * a server that refuses every call.
 */
@RunWith(RobolectricTestRunner::class)
class ErrorHandlingTest {
    /** Sends the app's calls to a server that answers every call with the status and errors (or the page) given. */
    private fun AppDriver.refusing(status: Int, vararg errors: String, page: String? = null) {
        // Port 0 on the loopback address lets the system pick a free port, which refuser.address
        // reports back for the property.
        val refuser = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        refuser.createContext("/") { exchange ->
            val body = (page ?: JSONObject().put("errors", JSONArray(errors.toList())).toString()).toByteArray()
            exchange.responseHeaders.add("Content-Type", if (page == null) "application/json" else "text/html")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        refuser.start()
        refusers.add(refuser)
        // Each later call replaces the property, so only the newest refuser receives calls, while
        // older ones keep running until stopRefusers.
        System.setProperty(DomainInterceptor.BACKEND_SETTING, "http://localhost:${refuser.address.port}")
    }

    private val refusers = mutableListOf<HttpServer>()

    @After
    fun stopRefusers() = refusers.forEach { it.stop(0) }

    private fun AppDriver.offline() = System.setProperty(DomainInterceptor.BACKEND_SETTING, "http://localhost:1")

    /** Opens the settings from the drawer, then the home from the drawer or with Back: the home asks for its figures again. */
    private fun AppDriver.revisitHome(withBack: Boolean = false) {
        val menu = view<NavigationView>(R.id.activity_home_navigation_view).menu
        menu.performIdentifierAction(R.id.navigation_settings, 0)
        idle()
        if (withBack) (current as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        else menu.performIdentifierAction(R.id.navigation_home_screen, 0)
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so only those still showing are counted.
     */
    private fun showing(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The one dialog showing: its error type, code and description; then closes it with its button. */
    private fun AppDriver.apiErrorDialog(): List<String> {
        waitFor("error dialog") { showing().isNotEmpty() }
        // single() fails the test when more than one dialog is open, which catches a failure shown
        // twice.
        val dialog = showing().single()
        val texts = listOf(R.id.error_type_tv, R.id.error_code_tv, R.id.error_api_description)
            .map { dialog.findViewById<TextView>(it).text.toString() }
        dialog.findViewById<Button>(R.id.dialog_api_error_btn).performClick()
        idle()
        return texts
    }

    private fun AppDriver.homeScreen(): Fragment = (current as FragmentActivity).supportFragmentManager
        .findFragmentById(R.id.activity_home_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    @Test
    fun aScreenOfTheHomeShowsEachKindOfFailure() = AppDriver().use { driver ->
        driver.signIn()
        val home = driver.current
        val backend = driver.server.url()

        driver.offline()
        driver.revisitHome()
        // Having no network shows only a toast, not a dialog.
        driver.waitFor("no network") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.check_internet_connection) }

        driver.refusing(422, "Year is not valid", "Date is not valid")
        driver.revisitHome(withBack = true)
        // A 422 gives empty type and code, and puts each error message on its own line in the
        // description.
        assertEquals(listOf("", "", "Year is not valid\nDate is not valid"), driver.apiErrorDialog())

        driver.refusing(404, "Company not found")
        driver.revisitHome()
        // On the home screen a 404 shows not_found as the type, then the code, then the server's
        // message.
        assertEquals(listOf(home.getString(R.string.not_found), "404", "Company not found"), driver.apiErrorDialog())

        driver.refusing(500, "Internal error")
        driver.revisitHome()
        driver.waitFor("server error dialog") { showing().isNotEmpty() }
        val serverError = showing().single()
        // The retry button closes the server error dialog by itself; the retry callback is checked
        // separately below.
        serverError.findViewById<Button>(R.id.dialog_server_error_retry_btn).performClick()
        assertFalse(serverError.isShowing)

        var retried = false
        // Calling showErrorDialog directly with a callback checks that its retry button reaches
        // onClickTryAgain.
        driver.homeScreen().showErrorDialog(object : ErrorCallBack {
            override fun onClickTryAgain() { retried = true }
        })
        driver.idle()
        showing().single().findViewById<Button>(R.id.dialog_server_error_retry_btn).performClick()
        assertTrue(retried)

        System.setProperty(DomainInterceptor.BACKEND_SETTING, backend)
        val session = SessionManager(driver.app)
        // The real backend with a token it doesn't know ends the session: home finishes, employee
        // login is opened once, and the stored login and token are cleared.
        session.setUserTokenInPref("expired")
        driver.revisitHome()
        driver.waitFor("session ended") { home.isFinishing }
        val opened = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component!!.shortClassName }
        assertEquals(listOf(".ui.auth.employee_login.EmployeeLoginActivity"), opened.toList())
        assertFalse(session.getIsLoggedIn())
        assertNull(session.getUserTokenFromPref())
    }

    @Test
    fun aFailureShownOnTheHomeIsNotShownAgainOnReturn() = AppDriver().use { driver ->
        driver.signIn()
        val backend = driver.server.url()
        driver.refusing(422, "Year is not valid")
        driver.revisitHome()
        // The dialog is read and closed here; the check below is that the successful reload
        // doesn't show it again.
        driver.apiErrorDialog()

        System.setProperty(DomainInterceptor.BACKEND_SETTING, backend)
        driver.revisitHome(withBack = true)
        driver.waitFor("home figures") { driver.view<TextView>(R.id.year_value_tv).text.isNotEmpty() }
        assertEquals(emptyList<Dialog>(), showing())
    }

    @Test
    fun anErrorPageThatIsNotJsonShowsTheErrorDialog() = AppDriver().use { driver ->
        driver.launch()
        driver.refusing(403, page = "<html><body>Forbidden</body></html>")
        driver.click(R.id.create_new_company_tv)
        driver.follow()
        // For a non-JSON page, the status text becomes the type, the code is shown and the
        // description stays empty.
        assertEquals(listOf("Forbidden", "403", ""), driver.apiErrorDialog())
    }

    @Test
    fun anActivityShowsEachKindOfFailure() = AppDriver().use { driver ->
        driver.launch()
        // Each call relaunches company login and opens registration anew, so each failure below
        // meets a fresh registration screen that loads again.
        fun openRegistration() {
            driver.launch()
            driver.click(R.id.create_new_company_tv)
            driver.follow()
        }
        val login = driver.current

        driver.offline()
        openRegistration()
        driver.waitFor("no network") { ShadowToast.getTextOfLatestToast() == login.getString(R.string.check_internet_connection) }

        driver.refusing(422, "Locale is not valid")
        openRegistration()
        assertEquals(listOf("", "", "Locale is not valid"), driver.apiErrorDialog())

        driver.refusing(403, "Not allowed", "Second")
        openRegistration()
        // Of a 403's messages, only the first is shown, under the type Forbidden.
        assertEquals(listOf("Forbidden", "403", "Not allowed"), driver.apiErrorDialog())

        driver.refusing(404, "No such list")
        openRegistration()
        // On an activity a 404 shows no type and puts not_found in the description, the reverse of
        // the home screen's 404.
        assertEquals(listOf("", "404", login.getString(R.string.not_found)), driver.apiErrorDialog())

        driver.refusing(500, "Internal error")
        openRegistration()
        // A 500 on an activity shows the code and a fixed description instead of the server's
        // message.
        assertEquals(listOf("", "500", "Internal Server Error"), driver.apiErrorDialog())

        driver.refusing(401, "You need to sign in")
        openRegistration()
        // A 401 sends the app to employee login with the session_expired toast.
        driver.waitFor("session ended") { driver.follow().javaClass.simpleName == "EmployeeLoginActivity" }
        assertEquals(login.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast())
    }
}
