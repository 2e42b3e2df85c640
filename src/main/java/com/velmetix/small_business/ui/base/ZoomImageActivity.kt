/*
 * Shows one image full screen in a zoomable PhotoView and picks its source from the image_type_key
 * extra. Type 1 decodes base64 text held in StaticAppData; type 2 loads the path or URL in
 * zoomed_image_key, with a placeholder. The activity closes at once when it has no intent or no
 * extras.
 */
package com.velmetix.small_business.ui.base

import android.graphics.Bitmap
import android.os.Bundle
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.velmetix.small_business.R
import com.velmetix.small_business.utils.data.StaticAppData
import com.velmetix.small_business.utils.extensions.loadImage
import com.velmetix.small_business.utils.extensions.toBitmapFromBase64

class ZoomImageActivity : HomeBaseActivity() {

    private lateinit var imagePhotoView: PhotoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_image)

        imagePhotoView = findViewById(R.id.activity_zoom_image_photo_view)

        if (intent == null) {
            finish()
        } else {
            if (intent.extras != null) {
                val type = intent.getIntExtra("image_type_key", 0)

                // Type 0 (the default when the key is absent) and any other value match no branch,
                // which leaves an empty view open.
                when (type) {
                    // base64
                    1 -> {
                        // This reads shared static state rather than the intent, so the caller
                        // must fill StaticAppData.imageBase64 before starting this screen.
                        val bitmap: Bitmap? = StaticAppData.imageBase64.toBitmapFromBase64()
                        imagePhotoView.setImageBitmap(bitmap)
                    }
                    // image path or url
                    2 -> {
                        // The !! throws if type 2 arrives without this extra.
                        val logo = intent.getStringExtra("zoomed_image_key")!!
                        imagePhotoView.loadImage(logo, R.drawable.placeholder)
                        PhotoViewAttacher(imagePhotoView)
                    }
                }
            } else {
                finish()
            }
        }
    }

}
