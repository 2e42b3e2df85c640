/*
 * Shows expenses as a chart, either one week by day or one year by month, fetched through
 * StatsViewModel and drawn in an AAChartView. When the view is created, the fragment looks up its
 * views and requests the week that contains today's date. The radio group switches between the two
 * modes, and the back and next buttons step one week or one year. Each request removes the earlier
 * observers of its LiveData before observing again, so one observer at a time drives the chart and
 * the shared loading flag. Week mode steps from the dates kept from the last weekly response,
 * while month mode reads the year back from the title text.
 */
package com.velmetix.small_business.ui.stats.expenses_stats

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartAnimationType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.google.android.material.radiobutton.MaterialRadioButton
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.expenses.graph.ExpensesGraphData
import com.velmetix.small_business.data.model.expenses.graph.graph_by_month.Data
import com.velmetix.small_business.ui.stats.StatsViewModel
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.handleApiError

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class ExpensesStatsFragment : Hilt_ExpensesStatsFragment() {

    private lateinit var expensesChartView: AAChartView
    private lateinit var buttonsArrowsLayout: ConstraintLayout
    private lateinit var graDateTV: TextView
    private lateinit var showByWeekrb: RadioButton
    private lateinit var showByMonthrb: RadioButton
    private lateinit var showGraphRG: RadioGroup
    private lateinit var statsViewModel: StatsViewModel
    /**
     * Hold the first and last dates of the latest weekly response. They are set only in
     * setupGraphDaily and are the anchors the arrow buttons step from in week mode.
     */
    private var firstDayOfTheWeek = ""
    private var lastDayOfTheWeek = ""

    @Inject
    lateinit var dateUtility: DateUtility

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    /**
     * Besides returning the model, this stores it in statsViewModel, which every fetch method
     * reads. Reading that lateinit property before it is set throws
     * UninitializedPropertyAccessException.
     */
    override fun getViewModel(): StatsViewModel {
        statsViewModel = ViewModelProvider(this)[StatsViewModel::class.java]
        return statsViewModel
    }

    override fun getFragmentView(): Int {
        return R.layout.fragment_expenses_stats
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are looked up before the first weekly request, whose answer draws into them.
        initViews(view)
        initVars()
    }

    private fun initVars() {
        getExpensesGraph(dateUtility.getCurrentDate())
    }

    private fun initViews(view: View) {
        expensesChartView = view.findViewById(R.id.fragment_expenses_stats_chart)
        buttonsArrowsLayout = view.findViewById(R.id.buttons_arrows_layout)
        graDateTV = view.findViewById(R.id.gra_date_tV)
        showGraphRG = view.findViewById(R.id.show_graph_rg)
        showByWeekrb = view.findViewById<MaterialRadioButton>(R.id.show_by_week_rb)
        showByMonthrb = view.findViewById<MaterialRadioButton>(R.id.show_by_month_rb)

        view.findViewById<Button>(R.id.fragment_expenses_stats_back_btn).setOnClickListener {
            if (showByWeekrb.isChecked) {
                // Asks for the graph of the day before the first shown day, which falls in the
                // preceding week. If no date comes back, the click does nothing.
                val previousDate = dateUtility.getUpcomingOrPreviousDate(firstDayOfTheWeek, -1) ?: return@setOnClickListener
                getExpensesGraph(previousDate)
            }else if (showByMonthrb.isChecked){
                // In month mode the current year is read back from the title, so the title must
                // stay in a format getUpcomingOrPreviousYear can parse; a null result throws.
                val upcomingOrPreviousYear = dateUtility.getUpcomingOrPreviousYear(graDateTV.text.toString(), -1)!!
                graDateTV.text = dateUtility.getDateForGraphTitleYearFormat(upcomingOrPreviousYear)
                getExpensesGraphMonthly(upcomingOrPreviousYear)
            }

        }

        view.findViewById<Button>(R.id.fragment_expenses_stats_next_btn).setOnClickListener {
            if (showByWeekrb.isChecked) {
                // Shifts the last shown day by 7 to land inside the following week. For example, a
                // shown week of the 8th to the 14th gives the 21st, the last day of the next week.
                // A null result ignores the click.
                val upcomingDate = dateUtility.getUpcomingOrPreviousDate(lastDayOfTheWeek, 7) ?: return@setOnClickListener
                getExpensesGraph(upcomingDate)
            }else if (showByMonthrb.isChecked){
                // Mirrors the back button with +1 year. The title is rewritten before the request,
                // so it shows the new year even if the request later fails.
                val upcomingOrPreviousYear = dateUtility.getUpcomingOrPreviousYear(graDateTV.text.toString(), 1)!!
                graDateTV.text = dateUtility.getDateForGraphTitleYearFormat(upcomingOrPreviousYear)
                getExpensesGraphMonthly(upcomingOrPreviousYear)
            }

        }

        // Week mode restarts at today's week rather than the week last shown. Month mode writes
        // the current year into the title first, because the arrow handlers later parse the year
        // from that text.
        showGraphRG.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.show_by_week_rb ->{
                    buttonsArrowsLayout.visibility = View.VISIBLE
                    getExpensesGraph(dateUtility.getCurrentDate())
                }
                R.id.show_by_month_rb -> {
                    buttonsArrowsLayout.visibility = View.VISIBLE
                    graDateTV.text = dateUtility.getDateForGraphTitleYearFormat(dateUtility.getCurrentYear())
                    getExpensesGraphMonthly(dateUtility.getCurrentYear())
                }
            }
        }

    }

    private fun getExpensesGraph(date: String) {
        // Without this removal, every navigation would add another observer, and one response
        // would be drawn and handled once per observer.
        statsViewModel.expensesGraphResponse.removeObservers(viewLifecycleOwner)
        statsViewModel.getExpensesGraph(date)
        // Loading raises the shared loading flag. Success draws the chart and then clears the
        // flag. Failure clears the flag and passes the resource to handleApiError.
        statsViewModel.expensesGraphResponse.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Resource.Success -> {
                    setupGraphDaily(it.value.data)
                    statsViewModel.loading.value = false
                }
                is Resource.Failure -> {
                    statsViewModel.loading.value = false
                    handleApiError(it)
                }
                is Resource.Loading -> {
                    statsViewModel.loading.value = true
                }
            }
        })
    }

    private fun getExpensesGraphMonthly(year: String) {
        // Same observer replacement as in the weekly request, applied to the monthly LiveData.
        statsViewModel.expensesGraphMonthlyResponse.removeObservers(viewLifecycleOwner)
        statsViewModel.getExpensesGraphMonthly(year)
        statsViewModel.expensesGraphMonthlyResponse.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Resource.Success -> {
                    setupGraphMonthly(it.value.data)
                    statsViewModel.loading.value = false
                }
                is Resource.Failure -> {
                    statsViewModel.loading.value = false
                    handleApiError(it)
                }
                is Resource.Loading -> {
                    statsViewModel.loading.value = true
                }
            }
        })
    }

    /**
     * Indexes 0 and 6 are read directly, so the response must hold at least seven entries or an
     * IndexOutOfBoundsException is thrown. When both ends share a month, the title is a single
     * formatted first date. Otherwise it is "first – last", with the first date in a
     * different-months format.
     */
    private fun setupGraphDaily(graphResponseData: List<ExpensesGraphData>) {
        val datesArray = Array(graphResponseData.size){""}
        // The values are typed Any because the series data accepts Any. The entries start as ""
        // and are all overwritten in the loop below.
        val valuesArray = Array<Any>(graphResponseData.size){""}
        firstDayOfTheWeek = graphResponseData[0].date
        lastDayOfTheWeek = graphResponseData[6].date
        val graphTitle = if (dateUtility.getMonthFormat(firstDayOfTheWeek) == dateUtility.getMonthFormat(lastDayOfTheWeek)){
            dateUtility.getDateForGraphTitleFormat(firstDayOfTheWeek)
        }else{
            "${dateUtility.getDateForGraphTitleDifferentMonthsFormat(firstDayOfTheWeek)} - ${dateUtility.getDateForGraphTitleFormat(lastDayOfTheWeek)}"
        }
        graDateTV.text = graphTitle
        for (i in graphResponseData.indices){
            valuesArray[i] = graphResponseData[i].total
            // The !! throws if a returned date cannot be formatted for an axis label.
            datesArray[i] = dateUtility.getDateForGraph(graphResponseData[i].date)!!
        }
        expensesChartView.aa_drawChartWithChartModel(drawChart(datesArray, valuesArray, false))
    }
    /**
     * Builds one category per returned month. The title and the week anchors are left alone,
     * because the caller sets the year title before requesting.
     */
    private fun setupGraphMonthly(graphMonthlyResponse: List<Data>) {
        val datesArray = Array(graphMonthlyResponse.size){""}
        val valuesArray = Array<Any>(graphMonthlyResponse.size){""}

        for (i in graphMonthlyResponse.indices){
            valuesArray[i] = graphMonthlyResponse[i].total
            datesArray[i] = dateUtility.getDateForExpensesGraphMonthlyTitle(graphMonthlyResponse[i].month)!!
        }
        // false is passed here as well, so the legend stays hidden in month mode too.
        expensesChartView.aa_drawChartWithChartModel(drawChart(datesArray, valuesArray, false))
    }

    /**
     * Builds an inverted spline with one "expenses" series and a data label on every point, with
     * pointer tracking and point selection off. The categories and values are paired by index, so
     * both arrays must be the same length. isGraphMonthly only switches the legend.
     */
    private fun drawChart(datesArray: Array<String>, valuesArray: Array<Any>, isGraphMonthly: Boolean): AAChartModel {
        return AAChartModel()
            .chartType(AAChartType.Spline)
            .yAxisTitle("")
            .categories(datesArray)
            .markerRadius(0f)
            .yAxisLineWidth(0f)
            .yAxisGridLineWidth(0f)
            .yAxisVisible(true)
            .dataLabelsEnabled(true)
            .inverted(true)
            .animationType(AAChartAnimationType.EaseOutQuart)
            .markerRadius(5f)
            .markerSymbol(AAChartSymbolType.Circle)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .legendEnabled(isGraphMonthly)
            .series(arrayOf(

                AASeriesElement()
                    .name(getString(R.string.expenses))
                    .lineWidth(5f)
                    .color("rgba(93,31,69,1)")
                    .allowPointSelect(false)
                    .enableMouseTracking(false)
                    .data(valuesArray)
            )
            )
    }

}
