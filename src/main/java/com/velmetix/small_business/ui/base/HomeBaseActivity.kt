/*
 * Base for activities that need only the locale switch. Before creation, the context is wrapped
 * with a Locale built from the user's saved preference, the same way BaseActivity does it, but
 * with no view model or loading overlay.
 */
package com.velmetix.small_business.ui.base

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.utils.LocaleUtils
import java.util.Locale

abstract class HomeBaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        val session = SessionManager(newBase)
        val localeToSwitchTo = Locale(session.getUserLocalePref())
        val localeUpdatedContext: ContextWrapper =
            LocaleUtils.updateLocale(newBase, localeToSwitchTo)
        super.attachBaseContext(localeUpdatedContext)
    }
}
