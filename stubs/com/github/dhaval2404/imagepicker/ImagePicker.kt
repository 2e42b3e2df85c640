/*
 * Local stand-in for the image-picker library (not served by any registry reachable here): only
 * the members the app calls. It hands on to the system's camera and gallery intents; the picked
 * image comes back to the caller's onActivityResult, and getFile turns that result into a file.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File

class ImagePicker {

    class Builder(private val activity: Activity, private val fragment: Fragment?) {
        private var camera = false
        private var mimeTypes: Array<String> = emptyArray()

        fun galleryOnly(): Builder = apply { camera = false }

        fun cameraOnly(): Builder = apply { camera = true }

        fun galleryMimeTypes(mimeTypes: Array<String>): Builder = apply { this.mimeTypes = mimeTypes }

        fun maxResultSize(maxWidth: Int, maxHeight: Int): Builder = apply {
            ImagePicker.maxWidth = maxWidth
            ImagePicker.maxHeight = maxHeight
        }

        fun compress(maxSize: Int): Builder = this

        fun saveDir(dir: File): Builder = apply { ImagePicker.saveDir = dir }

        fun start(requestCode: Int) {
            context = activity.applicationContext
            val intent = if (camera) {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            } else {
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
            if (fragment != null) fragment.startActivityForResult(intent, requestCode)
            else activity.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        private var context: Context? = null
        private var saveDir: File? = null
        private var maxWidth = 0
        private var maxHeight = 0

        fun with(activity: Activity): Builder = Builder(activity, null)

        fun with(fragment: Fragment): Builder = Builder(fragment.requireActivity(), fragment)

        /**
         * The picked image as a file: a file URI as it is, a content URI or a camera thumbnail
         * copied into the save folder (or the cache), scaled within the maximum size if one was set.
         */
        fun getFile(data: Intent?): File? {
            val uri: Uri? = data?.data
            if (uri != null && uri.scheme == "file") return File(uri.path!!)
            val appContext = context ?: return null
            val bitmap: Bitmap = when {
                uri != null -> appContext.contentResolver.openInputStream(uri)?.use {
                    android.graphics.BitmapFactory.decodeStream(it)
                }
                else -> data?.extras?.get("data") as? Bitmap
            } ?: return null
            val dir = (saveDir?.takeIf { it.mkdirs() || it.isDirectory } ?: appContext.cacheDir)
            val file = File(dir, "picked_${System.currentTimeMillis()}.png")
            file.outputStream().use { scaled(bitmap).compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }

        private fun scaled(bitmap: Bitmap): Bitmap {
            if (maxWidth <= 0 || maxHeight <= 0) return bitmap
            val ratio = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            return if (ratio == 1f) bitmap
            else Bitmap.createScaledBitmap(bitmap, (bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt(), true)
        }
    }
}
