/*
 * Launches intents and converts images. It opens a map at given coordinates and starts the
 * ImagePicker library for gallery or camera from an Activity or a Fragment, and the request code
 * tags the result the caller gets back. Bitmaps are turned into base64 strings and back. Images
 * are downloaded from URLs on the calling thread, and ZoomImageActivity is opened with an image
 * passed in one of two ways.
 */
package com.velmetix.small_business.utils.extensions

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.util.Base64

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.github.dhaval2404.imagepicker.ImagePicker
import com.velmetix.small_business.ui.base.ZoomImageActivity
import com.velmetix.small_business.utils.data.StaticAppData

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

//LOCATION
fun Context.launchLocationIntent(latitude: String, longitude: String) {
    // The coordinates are inserted as given, so "12.5" and "77.1" become q=loc:12.5,77.1.
    val strUri = String.format(
        Locale.ENGLISH,
        "http://maps.google.com/maps?q=loc:%s,%s",
        latitude,
        longitude
    )
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strUri)))
}

//Gallery Pick Intent
fun AppCompatActivity.openGallery(requestCode: Int) {
    // The picked image is capped at 1080 wide by 1920 high and limited to PNG and JPEG types.
    ImagePicker.with(this)
        .galleryOnly()
        .galleryMimeTypes(
            mimeTypes = arrayOf(
                "image/png",
                "image/jpg",
                "image/jpeg"
            )
        )
        .maxResultSize(
            maxHeight = 1920,
            maxWidth = 1080
        )
        .start(requestCode)
}

fun Fragment.openGallery(requestCode: Int) {
    ImagePicker.with(this)
        .galleryOnly()
        .galleryMimeTypes(
            mimeTypes = arrayOf(
                "image/png",
                "image/jpg",
                "image/jpeg"
            )
        )
        .maxResultSize(
            maxHeight = 1920,
            maxWidth = 1080
        )
        .start(requestCode)
}

//Camera Pick Intent
fun AppCompatActivity.openCamera(requestCode: Int) {
    ImagePicker.with(this)
        .cameraOnly()
        .compress(1024)
        .saveDir(File(Environment.getExternalStorageDirectory(), "PB-Small-Business"))
        .start(requestCode)
}

fun Fragment.openCamera(requestCode: Int) {
    ImagePicker.with(this)
        .cameraOnly()
        .compress(1024)
        .saveDir(File(Environment.getExternalStorageDirectory(), "PB-Small-Business"))
        .start(requestCode)
}

//Bitmap Extensions
fun Bitmap.toBase64String(): String {
    val outStream = ByteArrayOutputStream()
    // PNG is lossless, so Android ignores the quality value of 75.
    this.compress(Bitmap.CompressFormat.PNG, 75, outStream)
    // Base64.DEFAULT wraps the output with line breaks.
    return "data:image/png;base64," + Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT)
}

fun String.toBitmapFromBase64(): Bitmap {
    // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" decodes "AAAA".
    // A string with no comma gives indexOf -1, so the start is 0 and the whole string is decoded.
    val decodedString = Base64.decode(this.substring(this.indexOf(",") + 1), Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
}

/**
 * Gives the same PNG bytes as toBase64String, without the data prefix or the base64 step.
 */
fun convertBitmapToArrayStream(bitmap: Bitmap): ByteArray {
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream)
    return stream.toByteArray()
}

/**
 * Any failure returns an empty string. Unlike toBase64String, the result has no data: prefix.
 */
fun String.convertUrlToBase64(): String {
    var base64EncodedImage = ""
    try {
        // Lets the blocking download below run on the calling thread
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        // The permissive policy stays set on this thread after the function returns.
        StrictMode.setThreadPolicy(policy)

        val connection = URL(this).openConnection()
        val bitmap = try {
            // decodeStream returns null for data that is not an image. bitmap.compress then
            // throws, and the catch below turns that into an empty result.
            connection.getInputStream().use { BitmapFactory.decodeStream(it) }
        } finally {
            (connection as? HttpURLConnection)?.disconnect()
        }
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteOfImages = stream.toByteArray()

        base64EncodedImage = Base64.encodeToString(byteOfImages, Base64.DEFAULT)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return base64EncodedImage
}

//Zoom Image Activity
fun Context.openZoomedImageActivity(typeId: Int, image: String) {
    val zoomImageActivityIntent = Intent(this, ZoomImageActivity::class.java)
    zoomImageActivityIntent.putExtra("image_type_key", typeId)
    // Type 1 passes the image through the shared StaticAppData.imageBase64 rather than the intent.
    // Other types besides 2 send only the type key.
    when (typeId) {
        1 -> StaticAppData.imageBase64 = image
        2 -> zoomImageActivityIntent.putExtra("zoomed_image_key", image)
    }
    startActivity(zoomImageActivityIntent)

}

/**
 * This is a blocking network call, so call it off the main thread. Only IOException is caught,
 * which includes MalformedURLException, and null is also returned when the data is not an image.
 */
fun String.getBitmapFromURL(): Bitmap? {
    return try {
        val httpConnection : HttpURLConnection = URL(this).openConnection() as HttpURLConnection
        httpConnection.doInput = true
        httpConnection.connect()

        try {
            val inputStream: InputStream = httpConnection.inputStream
            inputStream.use { BitmapFactory.decodeStream(it) }
        } finally {
            httpConnection.disconnect()
        }

    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
