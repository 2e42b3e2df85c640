// Local stand-in for the AAChartCore-Kotlin library's AAChartView (the library is not served by
// Maven Central): it renders nothing, keeps the model it was asked to draw and shows a plain view.
package com.github.aachartmodel.aainfographics.aachartcreator

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** The model of the last aa_drawChartWithChartModel call, null before the first one. */
    var chartModel: AAChartModel? = null
        private set

    fun aa_drawChartWithChartModel(chartModel: AAChartModel) {
        this.chartModel = chartModel
        invalidate()
    }
}
