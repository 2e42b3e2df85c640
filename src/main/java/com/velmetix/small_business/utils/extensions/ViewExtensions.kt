/*
 * Extension helpers for views, image loading, system settings and modal error dialogs. Glide loads
 * URL images, and Picasso loads both URL and file images. The URL path reuses one Picasso instance
 * with a call timeout, kept in a file-level variable that is built on first use. Each dialog
 * helper inflates a layout and builds a non-cancelable AlertDialog. It then wires the layout's
 * button to dismiss the dialog and shows it.
 */
package com.velmetix.small_business.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.snackbar.Snackbar
import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.api_base.error_body_response.ErrorBodyResponse
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

//show or hide the View
fun View.visible(isVisible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

//enable or disable the View
fun View.enable(enabled: Boolean) {
    isEnabled = enabled
    // A disabled view is drawn at half opacity, and enabling it restores full opacity.
    alpha = if (enabled) 1f else 0.5f
}

//showing snackBar
fun View.snackbar(message: String, retry: (() -> Unit)? = null) {
    // The action button is added only when retry is non-null, so without it the snackbar just
    // shows the message.
    Snackbar.make(this, message, Snackbar.LENGTH_LONG).also { snackbar ->
        retry?.let {
            snackbar.setAction("Retry") {
                retry()
            }
        }
    }.show()
}

fun ImageView.loadImageFromUrlGlideRequest(
    image: String,
    error: Int
) {
    // centerInside scales the image down to fit within the view without cropping, and the error
    // drawable replaces it if loading fails.
    Glide.with(this.context).applyDefaultRequestOptions(RequestOptions().centerInside())
        .load(image).error(error).into(this)
}

/** The one client and Picasso instance that every loadImage call shares, built by the first. */
private var sharedPicasso: Picasso? = null

/**
 * The shared instance is built with the context of the first ImageView that calls this, and later
 * calls reuse it whatever their view.
 */
fun ImageView.loadImage(image: String?, error: Int) {
    // The client and Picasso instance are built on the first call only; the 30 second limit
    // covers the whole call, not each read.
    val picasso = sharedPicasso ?: run {
        val client = OkHttpClient.Builder().callTimeout(30L, TimeUnit.SECONDS).build()
        Picasso.Builder(this.context).downloader(OkHttp3Downloader(client)).build()
    }.also { sharedPicasso = it }
    // The bitmap is scaled to 40 by 40 pixels, and centerCrop trims whatever overflows that
    // square.
    picasso.load(image).resize(40, 40).centerCrop().error(error).into(this)
}

fun ImageView.loadImageFile(image: File, error: Int) {
    // Uses Picasso's global instance, which has no 30 second timeout.
    Picasso.get().load(image).error(error).into(this)
}

fun Context.openAppSystemSettings() {
    // Opens the system details screen for this app's own package.
    startActivity(Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", packageName, null)
    })
}

fun Fragment.showErrorDialog(errorCallBack: ErrorCallBack? = null) {
    val builder = AlertDialog.Builder(requireContext())
    // Non-cancelable, so back presses and outside taps do not close it and only the retry button
    // does.
    builder.setCancelable(false)
    val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_server_error, null)
    builder.setView(view)
    val alertDialog = builder.create()
    view.findViewById<Button>(R.id.dialog_server_error_retry_btn).setOnClickListener {
        // The dialog closes before the callback runs, and with a null callback the button only
        // closes it.
        alertDialog.dismiss()
        errorCallBack?.onClickTryAgain()
    }
    alertDialog.show()
}

fun Context.showErrorDialog(errorBodyResponse: ErrorBodyResponse, errorCode: String, errorType: String) {
    val builder = AlertDialog.Builder(this)
    builder.setCancelable(false)
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_api_error, null)
    val description = view.findViewById<TextView>(R.id.error_api_description)
    // Only the first message is shown, and the errors list must hold at least one entry or this
    // index throws.
    description.text = errorBodyResponse.errors[0]
    val code = view.findViewById<TextView>(R.id.error_code_tv)
    code.text = errorCode
    val type = view.findViewById<TextView>(R.id.error_type_tv)
    type.text = errorType
    builder.setView(view)
    val alertDialog = builder.create()
    view.findViewById<Button>(R.id.dialog_api_error_btn).setOnClickListener {
        alertDialog.dismiss()
    }
    alertDialog.show()
}

fun Context.showErrorDialog(errorBodyResponse: String, errorCode: String, errorType: String) {
    val builder = AlertDialog.Builder(this)
    builder.setCancelable(false)
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_api_error, null)
    val description = view.findViewById<TextView>(R.id.error_api_description)
    // The raw string is shown as given, with no error list to index.
    description.text = errorBodyResponse
    val code = view.findViewById<TextView>(R.id.error_code_tv)
    code.text = errorCode
    builder.setView(view)
    val alertDialog = builder.create()
    view.findViewById<Button>(R.id.dialog_api_error_btn).setOnClickListener {
        alertDialog.dismiss()
    }
    alertDialog.show()
}

fun Fragment.showErrorDialog(errorBodyResponse: ErrorBodyResponse, errorCode: String, errorType: String) {
    val builder = AlertDialog.Builder(requireContext())
    builder.setCancelable(false)
    val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_api_error, null)
    // At most two messages are shown, joined by a newline. For example, three errors display the
    // first two on separate lines and drop the third.
    if (errorBodyResponse.errors.size > 1) {
        val description = view.findViewById<TextView>(R.id.error_api_description)
        description.text = errorBodyResponse.errors[0] + "\n" + errorBodyResponse.errors[1]
    } else {
        val description = view.findViewById<TextView>(R.id.error_api_description)
        description.text = errorBodyResponse.errors[0]
    }
    val code = view.findViewById<TextView>(R.id.error_code_tv)
    code.text = errorCode
    val type = view.findViewById<TextView>(R.id.error_type_tv)
    type.text = errorType
    builder.setView(view)
    val alertDialog = builder.create()
    view.findViewById<Button>(R.id.dialog_api_error_btn).setOnClickListener {
        alertDialog.dismiss()
    }
    alertDialog.show()
}

fun Context.showNoNetworkDialog(errorCallBack: ErrorCallBack? = null) {
    val builder = AlertDialog.Builder(this)
    builder.setCancelable(false)
    // Uses the same retry layout and dismiss-then-callback order as the Fragment server error
    // dialog, but needs only a Context.
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_server_error, null)
    builder.setView(view)
    val alertDialog = builder.create()
    view.findViewById<Button>(R.id.dialog_server_error_retry_btn).setOnClickListener {
        alertDialog.dismiss()
        errorCallBack?.onClickTryAgain()
    }
    alertDialog.show()
}
