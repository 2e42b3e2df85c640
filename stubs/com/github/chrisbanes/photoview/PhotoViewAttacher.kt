/*
 * Local stand-in for the photo-view library's attacher: pinch gestures zoom the image view
 * between its own size and four times that.
 */
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.view.ScaleGestureDetector
import android.widget.ImageView

@SuppressLint("ClickableViewAccessibility")
class PhotoViewAttacher(imageView: ImageView) {
    init {
        val detector = ScaleGestureDetector(imageView.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scale = (imageView.scaleX * detector.scaleFactor).coerceIn(1f, 4f)
                imageView.scaleX = scale
                imageView.scaleY = scale
                return true
            }
        })
        imageView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }
}
