// Local stand-in for the AAChartCore-Kotlin library's AASeriesElement (the library is not served
// by Maven Central): one series of a chart, its name, data and the style options the app sets.
package com.github.aachartmodel.aainfographics.aachartcreator

class AASeriesElement {
    var name: String? = null
    var data: Array<Any>? = null
    var lineWidth: Float? = null
    var color: String? = null
    var allowPointSelect: Boolean? = null
    var enableMouseTracking: Boolean? = null

    fun name(prop: String) = apply { name = prop }
    fun data(prop: Array<Any>) = apply { data = prop }
    fun lineWidth(prop: Float) = apply { lineWidth = prop }
    fun color(prop: String) = apply { color = prop }
    fun allowPointSelect(prop: Boolean) = apply { allowPointSelect = prop }
    fun enableMouseTracking(prop: Boolean) = apply { enableMouseTracking = prop }
}
