/*
 * Dialog button handler that opens this app's system settings screen through the given fragment's
 * context, which must still be attached when the button is pressed.
 */
package com.velmetix.small_business.ui.expenses.add

import android.content.DialogInterface
import com.velmetix.small_business.utils.extensions.openAppSystemSettings

internal class OpenSettingsClickListener(private val fragment: SelectOptionalValuesFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) = fragment.requireContext().openAppSystemSettings()

}
