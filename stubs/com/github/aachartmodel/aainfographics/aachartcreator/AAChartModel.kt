// Local stand-in for the AAChartCore-Kotlin library's AAChartModel (the library is not served by
// Maven Central): a fluent holder of the chart options the app sets, with no renderer behind it.
package com.github.aachartmodel.aainfographics.aachartcreator

class AAChartModel {
    var chartType: AAChartType? = null
    var title: String? = null
    var subtitle: String? = null
    var yAxisTitle: String? = null
    var categories: Array<String>? = null
    var markerRadius: Float? = null
    var yAxisLineWidth: Float? = null
    var yAxisGridLineWidth: Float? = null
    var yAxisVisible: Boolean? = null
    var dataLabelsEnabled: Boolean? = null
    var inverted: Boolean? = null
    var animationType: AAChartAnimationType? = null
    var markerSymbol: AAChartSymbolType? = null
    var markerSymbolStyle: AAChartSymbolStyleType? = null
    var legendEnabled: Boolean? = null
    var tooltipEnabled: Boolean? = null
    var series: Array<AASeriesElement>? = null

    fun chartType(prop: AAChartType) = apply { chartType = prop }
    fun title(prop: String) = apply { title = prop }
    fun subtitle(prop: String) = apply { subtitle = prop }
    fun yAxisTitle(prop: String) = apply { yAxisTitle = prop }
    fun categories(prop: Array<String>) = apply { categories = prop }
    fun markerRadius(prop: Float) = apply { markerRadius = prop }
    fun yAxisLineWidth(prop: Float) = apply { yAxisLineWidth = prop }
    fun yAxisGridLineWidth(prop: Float) = apply { yAxisGridLineWidth = prop }
    fun yAxisVisible(prop: Boolean) = apply { yAxisVisible = prop }
    fun dataLabelsEnabled(prop: Boolean) = apply { dataLabelsEnabled = prop }
    fun inverted(prop: Boolean) = apply { inverted = prop }
    fun animationType(prop: AAChartAnimationType) = apply { animationType = prop }
    fun markerSymbol(prop: AAChartSymbolType) = apply { markerSymbol = prop }
    fun markerSymbolStyle(prop: AAChartSymbolStyleType) = apply { markerSymbolStyle = prop }
    fun legendEnabled(prop: Boolean) = apply { legendEnabled = prop }
    fun tooltipEnabled(prop: Boolean) = apply { tooltipEnabled = prop }
    fun series(prop: Array<AASeriesElement>) = apply { series = prop }
}
