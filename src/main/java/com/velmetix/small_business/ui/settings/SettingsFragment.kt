/*
 * Lets the user pick Arabic or English as the saved locale, then restarts into HomeActivity.
 * initViews binds the two cards and their check marks and paints them from the stored preference
 * via updateUI. It then wires each card to save its code, repaint and call goToHome. The
 * preference in SessionManager is the one value updateUI reads. goToHome relies on
 * changeLocaleViewModel having been set by getViewModel first.
 */
package com.velmetix.small_business.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.velmetix.small_business.R
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.base.BaseFragment
import com.velmetix.small_business.ui.home.HomeActivity

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    /**
     * Assigned only inside getViewModel; goToHome reads it, so a tap before getViewModel has run
     * would throw an uninitialized lateinit error.
     */
    private lateinit var changeLocaleViewModel: ChangeLocaleViewModel
    override fun getViewModel(): ChangeLocaleViewModel {
        // Scoped to this fragment, so repeated calls return the same instance while the fragment's
        // ViewModelStore lives.
        changeLocaleViewModel = ViewModelProvider(this)[ChangeLocaleViewModel::class.java]
        return changeLocaleViewModel
    }

    @Inject
    lateinit var sessionManager: SessionManager

    override fun getFragmentView() = R.layout.fragment_settings

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private lateinit var arItem: CardView
    private lateinit var arCheck: LinearLayout
    private lateinit var enItem: CardView
    private lateinit var enCheck: LinearLayout

    private fun initViews(view: View) {

        arItem = view.findViewById(R.id.fragment_settings_change_locale_ar)
        arCheck = view.findViewById(R.id.fragment_settings_change_locale_ar_check)
        enItem = view.findViewById(R.id.fragment_settings_change_locale_en)
        enCheck = view.findViewById(R.id.fragment_settings_change_locale_en_check)

        // Runs before the listeners are set so the cards show the saved choice as soon as the view
        // appears.
        updateUI()

        arItem.setOnClickListener {
            sessionManager.setUserLocalePref("ar")
            updateUI()
            goToHome()
        }

        enItem.setOnClickListener {
            sessionManager.setUserLocalePref("en")
            updateUI()
            goToHome()
        }
    }

    private fun updateUI() {
        // Only the exact code "ar" selects Arabic; "en", null or any other stored value falls to
        // the else branch and highlights English.
        when (sessionManager.getUserLocalePref()) {
            "ar" -> {
                arCheck.visibility = View.VISIBLE
                enCheck.visibility = View.GONE

                arItem.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.selected_locale_bg
                    )
                )
                enItem.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
            }
            else -> {
                enCheck.visibility = View.VISIBLE
                arCheck.visibility = View.GONE
                enItem.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.selected_locale_bg
                    )
                )
                arItem.setCardBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
            }
        }
    }

    private fun goToHome() {
        // Sets the base view model's loading flag; nothing here resets it, because the current
        // activities are finished right after.
        changeLocaleViewModel.loading.value = true
        // Finishes this activity and those below it in the task that share its affinity, so Back
        // cannot return to the screens shown before the change.
        this.requireActivity().finishAffinity()
        // CLEAR_TASK together with NEW_TASK starts HomeActivity as the root of a fresh task, so it
        // is created anew rather than reused.
        val intent = Intent(this.requireActivity(), HomeActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

}
