/*
 * Signs in, opens settings from the home drawer and chooses English and then Arabic. Each choice
 * must be stored in SessionManager, finish the old home and start a new HomeActivity whose locale
 * and toolbar title follow the choice. Starting after signIn, Arabic is the checked language.
 */
package com.velmetix.small_business.ui.settings

import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.navigation.NavigationView
import com.velmetix.small_business.AppDriver
import com.velmetix.small_business.R
import com.velmetix.small_business.data.pref.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The settings switch the app between Arabic and English and restart the home in it. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private fun openSettings(driver: AppDriver) {
        // Runs the drawer item as if it had been tapped; idle lets the settings fragment appear.
        driver.view<NavigationView>(R.id.activity_home_navigation_view).menu.performIdentifierAction(R.id.navigation_settings, 0)
        driver.idle()
    }

    /**
     * Gives [Arabic shown, English shown]; each language marks its check with a visible view.
     */
    private fun checked(driver: AppDriver) = listOf(
        R.id.fragment_settings_change_locale_ar_check, R.id.fragment_settings_change_locale_en_check,
    ).map { driver.view<View>(it).visibility == View.VISIBLE }

    /**
     * Reads the string from a context set to the language, so the expected text is independent of
     * the app's current locale.
     */
    private fun label(driver: AppDriver, language: String, id: Int) =
        driver.app.createConfigurationContext(Configuration().apply { setLocale(Locale(language)) }).getString(id)

    /** Chooses the language's card; returns the home that the app restarted. */
    private fun choose(driver: AppDriver, card: Int, language: String) {
        // Kept to check that it finished and that the home which followed is a new instance.
        val before = driver.current
        driver.click(card)
        val home = driver.follow()
        assertTrue(before.isFinishing)
        assertNotSame(before, home)
        assertEquals("HomeActivity", home.javaClass.simpleName)
        assertEquals(language, SessionManager(driver.app).getUserLocalePref())
        assertEquals(language, home.resources.configuration.locales[0].language)
        assertEquals(label(driver, language, R.string.activity_home_drawer_home), (home as AppCompatActivity).supportActionBar!!.title.toString())
    }

    @Test
    fun choosingALanguageStoresItAndRestartsTheHomeInIt() = AppDriver().use { driver ->
        driver.signIn()
        assertEquals(label(driver, "ar", R.string.activity_home_drawer_home), (driver.current as AppCompatActivity).supportActionBar!!.title.toString())
        openSettings(driver)
        assertEquals(listOf(true, false), checked(driver))

        choose(driver, R.id.fragment_settings_change_locale_en, "en")
        openSettings(driver)
        assertEquals(listOf(false, true), checked(driver))

        choose(driver, R.id.fragment_settings_change_locale_ar, "ar")
    }
}
