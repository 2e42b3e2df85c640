/*
 * Dialog button handler, one shared instance, that simply dismisses the dialog whose button was
 * pressed.
 */
package com.velmetix.small_business.ui.expenses.add

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
