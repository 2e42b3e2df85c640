/*
 * Handles permission results for the optional-values step. A grant opens the image picker, and a
 * rationale result requests the permission again. A permanent denial shows a dialog offering the
 * app's system settings. Plain denial and null are ignored.
 */
package com.velmetix.small_business.ui.expenses.add

import android.app.AlertDialog
import androidx.lifecycle.Observer
import com.velmetix.small_business.R
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult

internal class SelectOptionalValuesObserver(private val fragment: SelectOptionalValuesFragment) :
    Observer<PermissionResult> {

    override fun onChanged(result: PermissionResult?) {
        when (result) {
            is PermissionResult.PermissionGranted -> {
                fragment.openSelectImageDialog()
            }
            is PermissionResult.PermissionDenied -> Unit /* no-op */
            is PermissionResult.ShowRational -> {
                fragment.requestPermissions()

            }
            is PermissionResult.PermissionDeniedPermanently -> {
                // OK opens system settings through OpenSettingsClickListener, while Cancel only
                // dismisses through the shared DismissClickListener.
                AlertDialog.Builder(fragment.requireContext())
                    .setMessage(fragment.getString(R.string.rationale_content))
                    .setTitle(fragment.getString(R.string.rationale_title))
                    .setPositiveButton(
                        fragment.getString(R.string.ok),
                        OpenSettingsClickListener(fragment)
                    )
                    .setNegativeButton(
                        fragment.getString(R.string.cancel), DismissClickListener
                    )
                    .show()
            }
            null -> Unit /* no-op */
        }
    }
}
