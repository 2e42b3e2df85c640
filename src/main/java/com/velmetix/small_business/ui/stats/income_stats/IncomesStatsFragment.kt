/*
 * Shows income totals as an inverted spline chart in two modes picked by a radio group: one week
 * by day with back and next arrows, or the year by month with the arrows hidden. Each request goes
 * through IncomeViewModel, and a fresh LiveData observer turns Success into a redrawn chart and
 * Loading or Failure into the shared loading flag. Failure is also passed to handleApiError. After
 * a daily chart is drawn, its first and last dates are kept in two fields, and the arrows build
 * their next request from them. On view creation the views are bound first, then the week around
 * the current date is requested.
 */
package com.velmetix.small_business.ui.stats.income_stats

import android.os.Bundle
import android.view.View
import android.widget.Button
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
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.expenses.graph.ExpensesGraphData
import com.velmetix.small_business.data.model.expenses.graph.ExpensesGraphResponse
import com.velmetix.small_business.data.model.income.graph.graph_by_month.IncomeMonthlyResponseModel
import com.velmetix.small_business.data.model.income.graph.graph_by_month.IncomePerMonth
import com.velmetix.small_business.ui.incomes.IncomeViewModel
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.handleApiError
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class IncomesStatsFragment : Hilt_IncomesStatsFragment() {

    /**
     * Supplied by Hilt. It is used for every date conversion and for the current date that the
     * daily view starts from.
     */
    @Inject
    lateinit var dateUtility: DateUtility

    /**
     * Assigned only in getViewModel. Both graph requests read it, so getViewModel must run before
     * either of them.
     */
    private lateinit var incomesViewModel: IncomeViewModel

    /**
     * Set from the first entry of each daily response and empty until one arrives. The back arrow
     * steps from it.
     */
    private var firstDayOfTheWeek: String = ""

    /**
     * Set from the seventh entry of each daily response. The next arrow steps from it.
     */
    private var lastDayOfTheWeek: String = ""

    private lateinit var incomesChartView: AAChartView

    private lateinit var buttonsArrowsLayout: ConstraintLayout

    private lateinit var graDateTV: TextView

    private lateinit var showGraphRG: RadioGroup


    override fun getFragmentView() = R.layout.fragment_incomes_stats

    override fun getViewModel(): IncomeViewModel {
        // ViewModelProvider(this) scopes the model to this fragment, so repeated calls return the
        // same instance.
        incomesViewModel = ViewModelProvider(this).get(IncomeViewModel::class.java)
        return incomesViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner {
        return this
    }

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before initVars, because the first response writes into graDateTV
        // and incomesChartView.
        initViews(view)
        initVars()
    }

    private fun initVars() {
        getIncomesDailyGraph(dateUtility.getCurrentDate())
    }

    private fun initViews(fragmentView: View) {
        incomesChartView = fragmentView.findViewById(R.id.fragment_incomes_stats_chart)
        buttonsArrowsLayout = fragmentView.findViewById(R.id.buttons_arrows_layout)
        graDateTV = fragmentView.findViewById(R.id.gra_date_tV)
        showGraphRG = fragmentView.findViewById(R.id.show_graph_rg)

        fragmentView.findViewById<Button>(R.id.fragment_incomes_stats_back_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Steps from the first shown date with offset -1. Until a daily response has
                    // been drawn, firstDayOfTheWeek is still its empty default, for which the
                    // utility returns null and nothing is requested.
                    val previousDate =
                        dateUtility.getUpcomingOrPreviousDate(firstDayOfTheWeek, -1) ?: return
                    getIncomesDailyGraph(previousDate)
                }

            })

        fragmentView.findViewById<Button>(R.id.fragment_incomes_stats_next_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Passes an offset of 7 from the last shown date. If the utility returns null,
                    // no request is made.
                    val upcomingDate = dateUtility.getUpcomingOrPreviousDate(lastDayOfTheWeek, 7) ?: return
                    getIncomesDailyGraph(upcomingDate)
                }

            })


        showGraphRG.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    // Switching back to daily shows the arrows and restarts from the current date,
                    // not from the week last shown.
                    R.id.radio_btn_daily -> {
                        buttonsArrowsLayout.visibility = View.VISIBLE
                        getIncomesDailyGraph(dateUtility.getCurrentDate())
                    }
                    R.id.radio_btn_monthly -> {
                        buttonsArrowsLayout.visibility = View.GONE
                        // The monthly request is sent with an empty year string. The chart takes
                        // its year label from the response instead.
                        getIncomesMonthlyGraph("")
                    }
                }
            }
        })
    }

    private fun getIncomesDailyGraph(date: String) {
        // Without this, every call would add another observer to the same LiveData, so one
        // response would be handled once per earlier call. If the LiveData already holds a value,
        // the new observer receives it as soon as it is attached.
        incomesViewModel.incomeDailyGraphResponse.removeObservers(viewLifecycleOwner)
        incomesViewModel.getIncomesDailyGraph(date)
        incomesViewModel.incomeDailyGraphResponse.observe(
            viewLifecycleOwner,
            object : Observer<Resource<ExpensesGraphResponse>> {
                override fun onChanged(incomesDailyGraphResponse: Resource<ExpensesGraphResponse>) {
                    when (incomesDailyGraphResponse) {
                        is Resource.Success -> {
                            setupGraphDaily(incomesDailyGraphResponse.value.data)
                            // On success the loading flag is cleared after drawing. On failure it
                            // is cleared before the error is handled.
                            incomesViewModel.loading.value = false
                        }
                        is Resource.Failure -> {
                            incomesViewModel.loading.value = false
                            handleApiError(incomesDailyGraphResponse)
                        }
                        is Resource.Loading -> incomesViewModel.loading.value = true
                    }
                }
            }
        )
    }

    private fun getIncomesMonthlyGraph(year: String) {
        incomesViewModel.incomesMonthlyResponse.removeObservers(viewLifecycleOwner)
        incomesViewModel.getIncomesMonthlyGraph(year)
        incomesViewModel.incomesMonthlyResponse.observe(viewLifecycleOwner,
            object : Observer<Resource<IncomeMonthlyResponseModel>> {
                override fun onChanged(incomesMonthlyResponse: Resource<IncomeMonthlyResponseModel>) {
                    when (incomesMonthlyResponse) {
                        is Resource.Success -> {
                            // The response year becomes the series name and the legend label.
                            setupGraphMonthly(incomesMonthlyResponse.value.data.year.toString(),
                                incomesMonthlyResponse.value.data.income_per_month)
                            incomesViewModel.loading.value = false
                        }
                        is Resource.Failure -> {
                            incomesViewModel.loading.value = false
                            handleApiError(incomesMonthlyResponse)
                        }
                        is Resource.Loading -> incomesViewModel.loading.value = true
                    }
                }
            })
    }


    /**
     * Draws one week. Each entry's total becomes a point, its formatted date becomes the matching
     * category, and the title shows the date range.
     */
    private fun setupGraphDaily(graphResponseData: List<ExpensesGraphData>) {
        // Both arrays are sized to the response, start with empty-string placeholders and are
        // overwritten in the loop below.
        val valuesArray = Array<Any>(graphResponseData.size) { "" }
        val datesArray = Array(graphResponseData.size) { "" }

        // Indexes 0 and 6 need at least seven entries, and a shorter list throws
        // IndexOutOfBoundsException before anything is drawn. Entries past the seventh are still
        // plotted.
        firstDayOfTheWeek = graphResponseData.get(0).date
        lastDayOfTheWeek = graphResponseData.get(6).date

        val firstDateMonthFormat = dateUtility.getMonthFormat(firstDayOfTheWeek)
        val lastDateMonthFormat = dateUtility.getMonthFormat(lastDayOfTheWeek)

        // If both ends share a month by getMonthFormat, the title comes from the first date alone.
        // Otherwise it is the first date in the different-months format, then " - ", then the last
        // date in the normal format.
        val dataTitle = if (firstDateMonthFormat == lastDateMonthFormat) {
            dateUtility.getDateForGraphTitleFormat(firstDayOfTheWeek)
        } else {
            dateUtility.getDateForGraphTitleDifferentMonthsFormat(firstDayOfTheWeek)+" - "+
                    dateUtility.getDateForGraphTitleFormat(lastDayOfTheWeek)
        }

        graDateTV.text = dataTitle
        for (dateIndex in 0 until valuesArray.size) {
            valuesArray[dateIndex] = graphResponseData[dateIndex].total
            // The !! requires getDateForGraph to return a value for every date. A null throws
            // NullPointerException after the title has already been updated.
            datesArray[dateIndex] =
                dateUtility.getDateForGraph(graphResponseData[dateIndex].date)!!
        }
        // An empty year makes the series name the localized incomes string, and false hides the
        // legend.
        incomesChartView.aa_drawChartWithChartModel(drawChart(datesArray, valuesArray, "", false))
    }

    /**
     * Builds the year chart the same way, with each month turned into a label by the utility. No
     * entry count is assumed, so an empty list draws an empty chart.
     */
    private fun setupGraphMonthly(year: String, graphMonthlyResponse: List<IncomePerMonth>) {
        val valuesArray = Array<Any>(graphMonthlyResponse.size) { "" }
        val datesArray = Array(graphMonthlyResponse.size) { "" }
        for (dateIndex in 0 until valuesArray.size) {
            valuesArray[dateIndex] = graphMonthlyResponse[dateIndex].total
            datesArray[dateIndex] =
                dateUtility.getDateForExpensesGraphMonthlyTitle(graphMonthlyResponse[dateIndex].month)!!
        }
        incomesChartView.aa_drawChartWithChartModel(drawChart(datesArray, valuesArray, year, true))
    }

    /**
     * Builds the chart model shared by both modes. inverted(true) swaps the axes, so the
     * categories run down the vertical side.
     */
    private fun drawChart(
        datesArray: Array<String>,
        valuesArray: Array<Any>,
        year: String, isGraphMonthly: Boolean,
    ): AAChartModel {
        // Markers are hollow circles, data labels are shown, and mouse tracking and point
        // selection are off. The legend appears only when isGraphMonthly is true, and the single
        // series is named by the year or, when the year is empty, by the incomes string.
        return AAChartModel()
            .chartType(AAChartType.Spline)
            .yAxisTitle("")
            .categories(datesArray)
            .markerRadius(0f)
            .yAxisLineWidth(0f)
            .yAxisGridLineWidth(0F)
            .yAxisVisible(true)
            .dataLabelsEnabled(true)
            .inverted(true)
            .animationType(AAChartAnimationType.EaseOutQuart)
            .markerRadius(5F)
            .markerSymbol(AAChartSymbolType.Circle)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .legendEnabled(isGraphMonthly)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name(year.ifEmpty { getString(R.string.incomes) })
                        .lineWidth(5f)
                        .allowPointSelect(false)
                        .enableMouseTracking(false)
                        .color("rgba(93,31,69,1)")
                        .data(valuesArray)
                )
            )
    }
}
