/*
 * Tests that put expenses, incomes and categories into the backend through Records, sign in, open
 * the statistics screens from the drawer and read the AAChartView's chartModel. The expected
 * labels and series come from the same date-to-total maps that were recorded: weekly charts run
 * Sunday to Saturday with day/month labels, monthly charts have 12 entries for one year, and the
 * arrows step one week or one year. Charts load asynchronously, so each check waits on the model
 * first. Two tests redirect the backend through a system property so that loads fail, checking the
 * failure toast and the arrows when no week has arrived.
 */
package com.velmetix.small_business.ui.stats

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.interceptors.DomainInterceptor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/** The statistics screens: what each chart was given to draw, from records put in the backend. */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    /**
     * JUnit makes a new instance per test, so these dates are taken when each test starts.
     */
    private val today = LocalDate.now()
    /**
     * The Sunday that starts this week, or today itself on a Sunday; on a Wednesday it is three
     * days back.
     */
    private val sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
    /**
     * 15 June of last year can never fall in this year, this week or last week, so it must only
     * appear in last year's charts.
     */
    private val lastYear = LocalDate.of(today.year - 1, 6, 15)

    @Test
    fun expensesByWeekAndByMonthFollowTheArrows() = AppDriver().use { driver ->
        val records = Records(driver)
        val food = records.category("Food")
        // Each total is recorded as quantity 2 at half its value, so 6.0 is stored as 2 at "3.0"
        // and the chart is expected to show their product.
        val expenses = mapOf(today to 6.0, today.minusWeeks(1) to 4.0, lastYear to 10.0)
        expenses.forEach { (date, total) -> records.expense(food, date, "2", (total / 2).toString()) }
        driver.signIn()
        open(driver, R.id.navigation_expenses_stats)
        val chart = driver.view<AAChartView>(R.id.fragment_expenses_stats_chart)
        // The model stays null until the first week has loaded.
        driver.waitFor("this week") { chart.chartModel != null }
        assertWeek(chart, sunday, expenses, driver.current.getString(R.string.expenses))
        assertEquals(AAChartType.Spline, chart.chartModel!!.chartType)

        driver.click(R.id.fragment_expenses_stats_back_btn)
        // The first label becomes the previous Sunday's day/month once that week has loaded.
        driver.waitFor("the week before") { chart.chartModel!!.categories!![0] == dayMonth(sunday.minusWeeks(1)) }
        assertWeek(chart, sunday.minusWeeks(1), expenses, driver.current.getString(R.string.expenses))
        driver.click(R.id.fragment_expenses_stats_next_btn)
        driver.waitFor("this week again") { chart.chartModel!!.categories!![0] == dayMonth(sunday) }

        choose(driver, R.id.show_by_month_rb)
        driver.waitFor("this year") { chart.chartModel!!.categories!!.size == 12 }
        // If today and a week ago fall in the same month, that month holds 6.0 + 4.0 = 10.0; last
        // year's 10.0 is left out.
        assertEquals(months(expenses, today.year), chart.chartModel!!.series!![0].data!!.toList())
        val title = driver.view<TextView>(R.id.gra_date_tV)
        driver.click(R.id.fragment_expenses_stats_back_btn)
        // Last year's only entry is June's 10.0.
        driver.waitFor("last year") { chart.chartModel!!.series!![0].data!!.toList() == months(expenses, today.year - 1) }
        val lastYearTitle = title.text.toString()
        driver.click(R.id.fragment_expenses_stats_next_btn)
        driver.waitFor("this year again") { chart.chartModel!!.series!![0].data!!.toList() == months(expenses, today.year) }
        // Both titles are reduced to plain digits, so the year matches whichever digits the locale
        // writes.
        assertEquals(listOf("${today.year - 1}", "${today.year}"), listOf(lastYearTitle, title.text.toString()).map(::digits))
    }

    @Test
    fun categoriesShowTheYearsTotalEach() = AppDriver().use { driver ->
        val records = Records(driver)
        val food = records.category("Food")
        val rent = records.category("Rent")
        records.expense(food, today, "2", "3")
        records.expense(rent, today, "1", "100")
        records.expense(rent, lastYear, "1", "50")
        driver.signIn()
        open(driver, R.id.navigation_expenses_stats)
        // The second tab holds the categories chart.
        driver.view<TabLayout>(R.id.expenses_stats_tab_layout).getTabAt(1)!!.select()
        driver.idle()
        val chart = driver.view<AAChartView>(R.id.fragment_categories_stats_chart)
        driver.waitFor("the categories chart") { chart.chartModel != null }
        val model = chart.chartModel!!
        assertEquals(AAChartType.Bar, model.chartType)
        assertEquals(listOf("Food", "Rent"), model.categories!!.toList())
        // Food is 2 × 3 = 6.0 and Rent is only this year's 100.0; last year's 50 is left out, and
        // the series is named after the year.
        assertEquals(listOf<Any>(6.0, 100.0), model.series!![0].data!!.toList())
        assertEquals("${today.year}", digits(model.series!![0].name!!))
    }

    @Test
    fun incomesByWeekAndByMonth() = AppDriver().use { driver ->
        val records = Records(driver)
        val incomes = mapOf(today to 20.0, today.minusWeeks(1) to 5.0, lastYear to 8.0)
        incomes.forEach { (date, total) -> records.income(date, "2", (total / 2).toString()) }
        driver.signIn()
        open(driver, R.id.navigation_incomes_stats)
        val chart = driver.view<AAChartView>(R.id.fragment_incomes_stats_chart)
        driver.waitFor("this week") { chart.chartModel != null }
        assertWeek(chart, sunday, incomes, driver.current.getString(R.string.incomes))

        driver.click(R.id.fragment_incomes_stats_back_btn)
        driver.waitFor("the week before") { chart.chartModel!!.categories!![0] == dayMonth(sunday.minusWeeks(1)) }
        assertWeek(chart, sunday.minusWeeks(1), incomes, driver.current.getString(R.string.incomes))
        driver.click(R.id.fragment_incomes_stats_next_btn)
        driver.waitFor("this week again") { chart.chartModel!!.categories!![0] == dayMonth(sunday) }

        choose(driver, R.id.radio_btn_monthly)
        driver.waitFor("this year") { chart.chartModel!!.categories!!.size == 12 }
        assertEquals(months(incomes, today.year), chart.chartModel!!.series!![0].data!!.toList())
        assertEquals("${today.year}", chart.chartModel!!.series!![0].name)
        // The arrow buttons are hidden in the monthly income view.
        assertEquals(View.GONE, driver.view<View>(R.id.buttons_arrows_layout).visibility)
    }

    @Test
    fun expensesAndIncomesSideBySidePerMonth() = AppDriver().use { driver ->
        val records = Records(driver)
        val food = records.category("Food")
        records.expense(food, today, "2", "3")
        records.income(today, "1", "9")
        records.income(lastYear, "1", "70")
        driver.signIn()
        open(driver, R.id.navigation_incomes_stats)
        // The second income tab draws expenses and incomes side by side on the chart with the
        // categories chart's id.
        driver.view<TabLayout>(R.id.incomes_stats_tab_layout).getTabAt(1)!!.select()
        driver.idle()
        val chart = driver.view<AAChartView>(R.id.fragment_categories_stats_chart)
        driver.waitFor("the chart") { chart.chartModel != null }
        val model = chart.chartModel!!
        val activity = driver.current
        assertEquals(AAChartType.Bar, model.chartType)
        assertEquals(12, model.categories!!.size)
        assertEquals(listOf(activity.getString(R.string.expenses), activity.getString(R.string.incomes)),
            model.series!!.map { it.name })
        // Expenses give 2 × 3 = 6 in this month and incomes 1 × 9 = 9; last year's 70 is not in
        // this year.
        assertEquals(months(mapOf(today to 6.0), today.year), model.series!![0].data!!.toList())
        assertEquals(months(mapOf(today to 9.0), today.year), model.series!![1].data!!.toList())
        assertEquals("${today.year}", digits(driver.view<TextView>(R.id.year_text).text.toString()))
    }

    @Test
    fun weekTitlesNameTheirMonthsAndWeeklyComesBackToThisWeek() = AppDriver().use { driver ->
        driver.signIn()
        open(driver, R.id.navigation_expenses_stats)
        val chart = driver.view<AAChartView>(R.id.fragment_expenses_stats_chart)
        val title = driver.view<TextView>(R.id.gra_date_tV)
        val format = { pattern: String, date: LocalDate ->
            SimpleDateFormat(pattern, Locale.getDefault()).format(java.sql.Date.valueOf(date))
        }
        // Six weeks back from this one hold weeks within one month and weeks across two.
        for (back in 0L..5L) {
            val first = sunday.minusWeeks(back)
            val last = first.plusDays(6)
            driver.waitFor("week $back") { chart.chartModel?.categories?.get(0) == dayMonth(first) }
            // A week from Sunday to Saturday in one month gets "MMM yyyy"; one across two months
            // gets the first month, a dash and the last month with its year.
            val expected = if (first.month == last.month) format("MMM yyyy", first)
            else format("MMM", first) + " - " + format("MMM yyyy", last)
            assertEquals(expected, title.text.toString())
            // No click after the sixth week, so the loop ends on it.
            if (back < 5) driver.click(R.id.fragment_expenses_stats_back_btn)
        }
        choose(driver, R.id.show_by_month_rb)
        driver.waitFor("months") { chart.chartModel!!.categories!!.size == 12 }
        // Back to weekly shows this week again, not the week that was last viewed.
        choose(driver, R.id.show_by_week_rb)
        driver.waitFor("this week") { chart.chartModel!!.categories!![0] == dayMonth(sunday) }
    }

    @Test
    fun categoriesShowAFailureOnceWhenTheyComeBack() = AppDriver().use { driver ->
        driver.signIn()
        open(driver, R.id.navigation_expenses_stats)
        val tabs = driver.view<TabLayout>(R.id.expenses_stats_tab_layout)
        tabs.getTabAt(1)!!.select()
        val chart = driver.view<AAChartView>(R.id.fragment_categories_stats_chart)
        driver.waitFor("the categories chart") { chart.chartModel != null }
        val before = ShadowToast.shownToastCount()
        // Points later requests at port 1 on this machine, so the next categories load is expected
        // to fail.
        System.setProperty(DomainInterceptor.BACKEND_SETTING, "http://localhost:1")
        // Going to the first tab and back asks for the categories again; exactly one failure toast
        // is expected.
        tabs.getTabAt(0)!!.select()
        driver.idle()
        tabs.getTabAt(1)!!.select()
        driver.waitFor("the failure") { ShadowToast.shownToastCount() > before }
        assertEquals(1, ShadowToast.shownToastCount() - before)
    }

    @Test
    fun theArrowsWaitForAWeekWhenNoneCame() = AppDriver().use { driver ->
        driver.signIn()
        System.setProperty(DomainInterceptor.BACKEND_SETTING, "http://localhost:1")
        open(driver, R.id.navigation_expenses_stats)
        // With the backend redirected, the first weekly load fails and shows one toast.
        driver.waitFor("the failure") { ShadowToast.shownToastCount() == 1 }
        // Arrows are pressed with no week loaded; the income chart must still have drawn nothing.
        driver.click(R.id.fragment_expenses_stats_back_btn)
        open(driver, R.id.navigation_incomes_stats)
        driver.click(R.id.fragment_incomes_stats_next_btn)
        assertEquals(null, driver.view<AAChartView>(R.id.fragment_incomes_stats_chart).chartModel)
    }

    // ---------------------------------------------------------------- helpers

    private fun assertWeek(chart: AAChartView, sunday: LocalDate, totals: Map<LocalDate, Double>, series: String) {
        val days = (0L until 7L).map { sunday.plusDays(it) }
        assertEquals(days.map(::dayMonth), chart.chartModel!!.categories!!.toList())
        // Days without a record are expected as 0.0.
        assertEquals(days.map { totals[it] ?: 0.0 }, chart.chartModel!!.series!![0].data!!.toList())
        assertEquals(series, chart.chartModel!!.series!![0].name)
    }

    /**
     * For each month 1 to 12, adds the totals dated in that year and month; a month with none sums
     * to 0.0.
     */
    private fun months(totals: Map<LocalDate, Double>, year: Int) =
        (1..12).map { m -> totals.filterKeys { it.year == year && it.monthValue == m }.values.sum() }

    /**
     * No zero padding: 5 March becomes "5/3".
     */
    private fun dayMonth(date: LocalDate) = "${date.dayOfMonth}/${date.monthValue}"

    /** The number as the person reads it, whichever digits the locale writes. */
    private fun digits(text: String) = text.map { Character.forDigit(Character.digit(it, 10), 10) }.joinToString("")

    /** A radio button has no click listener of its own: performClick checks it and returns false. */
    private fun choose(driver: AppDriver, radio: Int) {
        driver.view<RadioButton>(radio).performClick()
        driver.idle()
    }

    private fun open(driver: AppDriver, destination: Int) {
        driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(destination, 0)
        driver.idle()
    }

    /** Records put in place through the backend, as the manager. */
    private class Records(val driver: AppDriver) {
        /**
         * Id of the single service, used as product_id on expenses and def_service_id on incomes.
         */
        private val product: String

        init {
            // Makes a group and a service in it; each id is the first one the following listing
            // returns.
            driver.api("POST", "def/services_groups.json", """{"def_services_group":{"name":"Shop"}}""")
            val group = driver.api("GET", "def/services_groups.json").getJSONArray("data").getJSONObject(0).getString("id")
            driver.api("POST", "def/services_groups/$group/services.json", """{"def_service":{"name":"Goods"}}""")
            product = driver.api("GET", "def/all_services").getJSONArray("data").getJSONObject(0).getString("id")
        }

        /** A category with one item: its id and the item's id. */
        fun category(name: String): Pair<String, String> {
            // The POST response is not read, so the category is found by name in the listing;
            // first throws if none matches.
            driver.api("POST", "api/v5/expenses/categories", """{"expenses_category":{"name":"$name"}}""")
            val all = driver.api("GET", "api/v5/expenses/categories").getJSONArray("data")
            val id = (0 until all.length()).map { all.getJSONObject(it) }
                .first { it.getJSONObject("attributes").getString("name") == name }.getString("id")
            driver.api("POST", "api/v5/expenses/category_item", """{"item":{"category_id":"$id","name":"$name item"}}""")
            // Returns the category id and the id of its first item.
            return id to driver.api("GET", "api/v5/expenses/categories/$id").getJSONArray("items").getJSONObject(0).getString("id")
        }

        fun expense(category: Pair<String, String>, date: LocalDate, quantity: String, unitPrice: String) {
            // LocalDate.toString writes the date as year-month-day; employee_id is sent as an
            // empty string.
            val body = JSONObject().put("date", date.toString()).put("expenses_category_id", category.first)
                .put("item_id", category.second).put("product_id", product).put("quantity", quantity)
                .put("unit_price", unitPrice).put("employee_id", "")
            // The fields go inside an "expenses_transaction" object.
            driver.api("POST", "api/v5/expenses", JSONObject().put("expenses_transaction", body).toString())
        }

        fun income(date: LocalDate, quantity: String, value: String) {
            val body = JSONObject().put("date", date.toString()).put("def_service_id", product)
                .put("quantity", quantity).put("value", value)
            // The fields go inside an "income" object.
            driver.api("POST", "incomes.json", JSONObject().put("income", body).toString())
        }
    }
}
