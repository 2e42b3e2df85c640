/*
 * Seeds one payment of 500 through the backend replacement's API, signs in from the launcher as
 * the seeded manager, and reads the three home totals.
 */
package com.velmetix.small_business

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own start (launcher, MyApp's component): company login, employee login, home totals. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun signsInFromTheLauncherAndShowsTheHomeTotals() = AppDriver().use { driver ->
        driver.api("POST", "api/v5/payment", """{"payment":{"date":"05 Mar 2026","name":"Rent","value":500,"employee_id":""}}""")
        val home = driver.signIn()
        assertEquals("HomeActivity", home.javaClass.simpleName)
        // The totals come from a network answer, so the test waits for the payment figure first;
        // with no expense seeded, expenses stay 0 and net equals the 500 payment.
        driver.waitFor("home totals") { driver.view<TextView>(R.id.payment_value_tv).text == "500" }
        assertEquals("0", driver.view<TextView>(R.id.expenses_value_tv).text)
        assertEquals("500", driver.view<TextView>(R.id.net_value_tv).text)
    }
}
