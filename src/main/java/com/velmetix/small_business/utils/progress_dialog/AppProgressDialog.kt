package com.velmetix.small_business.utils.progress_dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A modal spinner that can't be cancelled by the user.
 */
class AppProgressDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}
