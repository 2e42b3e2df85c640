package com.velmetix.small_business.ui.expenses.add

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.velmetix.small_business.utils.extensions.openAppSystemSettings
import com.velmetix.small_business.utils.permissions_handler.model.PermissionResult

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class AddEditExpensesActivity : AppCompatActivity() {

    inner class PermissionObserver : Observer<PermissionResult> {
        override fun onChanged(t: PermissionResult?) {
            // A plain denial does nothing. Null and any other result fall through to the empty
            // else branch.
            when (t) {
                is PermissionResult.PermissionGranted -> {
                    openSelectImageDialog()
                }
                is PermissionResult.PermissionDenied -> {
                }
                is PermissionResult.ShowRational -> {
                    // When a rationale is due, the permission request is made again.
                    requestPermissions()
                }
                is PermissionResult.PermissionDeniedPermanently -> {
                    // After a permanent denial the system no longer shows its prompt, so the only
                    // path is to send the user to the app settings.
                    android.app.AlertDialog.Builder(this@AddEditExpensesActivity)
                        .setMessage("In order to add attachment to your request, you need to go to app settings and enable camera/gallery system permissions first.")
                        .setTitle("Permission needed")
                        .setPositiveButton("Ok", OpenSettingsListener())
                        .setNegativeButton("Cancel", DismissListener)
                        .show()
                }
                else -> {}
            }
        }

        inner class OpenSettingsListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                openAppSystemSettings(this@AddEditExpensesActivity)
            }
        }
    }

    /**
     * It keeps no state, so one shared instance can serve every dialog.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    //make network calls to fetch categories and products concurrently
    private suspend fun doNetworkCalls(): List<Any> = coroutineScope {
        // Both calls run at the same time inside coroutineScope. If either fails, the other is
        // cancelled and awaitAll rethrows the error. Results come back in list order: categories
        // first, then products.
        val deferreds = listOf(
            async { getCategories() },
            async { getProducts() }
        )
        deferreds.awaitAll()
    }

    /**
     * This closes the dialog passed in when it was created, which need not be the one that was
     * clicked.
     */
    private class DeleteDialogDismissListener(private val alertDialog: AlertDialog) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            alertDialog.dismiss()
        }
    }


}
