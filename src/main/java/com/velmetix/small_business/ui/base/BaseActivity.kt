/*
 * Serves as the base for screens backed by a BaseViewModel. Every layout passed to setContentView
 * is placed inside a shared frame that also holds a loading overlay, and observing the view
 * model's loading value shows or hides that overlay. Subclasses supply the layout, view model,
 * lifecycle owner and error callback. Before the activity is created, the context is rewrapped
 * with the user's saved locale.
 */
package com.velmetix.small_business.ui.base

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.R
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.utils.LocaleUtils
import java.util.Locale

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    protected lateinit var baseViewModel: VM
    protected lateinit var frameLayout: FrameLayout
    protected lateinit var loadingFrameLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayout())

        // setContentView must run first, because the loading observer below writes to
        // loadingFrameLayout, and only that method assigns it.
        baseViewModel = getViewModel()

        baseViewModel.loading.observe(getCurrentOwner(), object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Null and false both hide the overlay; only true shows it.
                if (t != null && t) {
                    loadingFrameLayout.visibility = View.VISIBLE
                } else {
                    loadingFrameLayout.visibility = View.GONE
                }
            }
        })
    }

    // Wraps the given layout in the base layout that also holds the loading overlay.
    override fun setContentView(layoutResID: Int) {
        val inflater = layoutInflater

        val baseView = inflater.inflate(
            R.layout.activity_base,
            null
        ) as FrameLayout

        frameLayout = baseView.findViewById(R.id.activity_base_container)
        loadingFrameLayout = baseView.findViewById(R.id.activity_base_loading_view)

        // Passing true attaches the inflated subclass layout directly into the container view.
        inflater.inflate(layoutResID, frameLayout, true)
        super.setContentView(baseView)
    }

    abstract fun getViewModel(): VM

    abstract fun getContentLayout(): Int

    abstract fun getCurrentOwner(): LifecycleOwner

    abstract fun getErrorCallBack(): ErrorCallBack?

    override fun attachBaseContext(newBase: Context) {
        // This runs before onCreate, so resources are resolved with the locale from the saved
        // preference from the very first inflation.
        val session = SessionManager(newBase)
        val localeToSwitchTo = Locale(session.getUserLocalePref())
        val localeUpdatedContext: ContextWrapper =
            LocaleUtils.updateLocale(newBase, localeToSwitchTo)
        super.attachBaseContext(localeUpdatedContext)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow is handled exactly like the back button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
