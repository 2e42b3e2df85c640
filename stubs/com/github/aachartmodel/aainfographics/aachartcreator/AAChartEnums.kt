// Local stand-in for the AAChartCore-Kotlin library's chart option enums (the library is not
// served by Maven Central): only the values the app uses.
package com.github.aachartmodel.aainfographics.aachartcreator

enum class AAChartType { Spline, Bar }

enum class AAChartAnimationType { EaseOutQuart }

enum class AAChartSymbolType { Circle }

enum class AAChartSymbolStyleType { InnerBlank }
