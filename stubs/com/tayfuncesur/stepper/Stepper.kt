/*
 * Local stand-in for the stepper library (not served by any registry reachable here): a step
 * indicator that counts forward and back and shows the current step.
 */
package com.tayfuncesur.stepper

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

class Stepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var currentStep = 1

    init {
        gravity = Gravity.CENTER
        show()
    }

    fun forward() {
        currentStep++
        show()
    }

    fun back() {
        if (currentStep > 1) currentStep--
        show()
    }

    private fun show() {
        text = "$currentStep"
    }
}
