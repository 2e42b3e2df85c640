/*
 * getItemOffsets reserves room under each row equal to the divider's height. onDraw then paints
 * the divider into that room for every child currently laid out, spanning the list's width minus
 * its side padding.
 */
package com.velmetix.small_business.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given drawable as a divider below every row.
 */
class RecyclerDividerItemDecoration(context: Context, @DrawableRes drawableRes: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * !! turns a null drawable into a failure at construction instead of during drawing.
     */
    private val divider: Drawable = ContextCompat.getDrawable(context, drawableRes)!!

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A drawable with no intrinsic height reports -1, so coerceAtLeast keeps the offset at 0.
        outRect.set(0, 0, 0, divider.intrinsicHeight.coerceAtLeast(0))
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            // Starts below the bottom margin, because the decoration's offset lies outside the
            // margin.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
