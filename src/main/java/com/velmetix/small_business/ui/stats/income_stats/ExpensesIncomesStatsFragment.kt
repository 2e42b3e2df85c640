/*
 * Shows a bar chart comparing monthly expenses and incomes inside a stats page. The view model
 * comes from getViewModel. On view creation the fragment binds its chart and year label, then
 * requests the graph and observes the response. A successful response is turned into month labels
 * plus two parallel value arrays, which drawChart wraps in a chart model. Both the observer and
 * the chart code rely on statsViewModel already being assigned.
 */
package com.velmetix.small_business.ui.stats.income_stats

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.tallato.app.utils.error_handling.ErrorCallBack
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartAnimationType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.velmetix.small_business.R
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.model.income.graph.expenses_incomes_graph_models.IncomeExpensesPerMonth
import com.velmetix.small_business.ui.incomes.IncomeViewModel
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.handleApiError
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ExpensesIncomesStatsFragment : Hilt_ExpensesIncomesStatsFragment(){

    @Inject
    lateinit var dateUtility: DateUtility

    /**
     * Assigned only in getViewModel, so that method must run before onViewCreated, or
     * getExpensesIncomesGraph fails on the uninitialized lateinit.
     */
    private lateinit var statsViewModel: IncomeViewModel
    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun getFragmentView(): Int = R.layout.fragment_categories_stats

    override fun getViewModel(): IncomeViewModel {
        // ViewModelProvider(this) scopes the instance to this fragment, so it is not shared with
        // the parent pager fragment's IncomeViewModel.
        statsViewModel = ViewModelProvider(this)[IncomeViewModel::class.java]
        return statsViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = this


    //UI
    private lateinit var categoriesChartView: AAChartView
    private lateinit var yearText: TextView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound first because the observer started by initVars can call setupGraph,
        // which writes to both bound views.
        initViews(view)
        initVars()
    }

    private fun initVars() {
        // The year argument is passed on to the view model unchanged.
        getExpensesIncomesGraph("")
    }

    private fun initViews(view: View) {
        categoriesChartView = view.findViewById(R.id.fragment_categories_stats_chart)
        yearText = view.findViewById(R.id.year_text)
    }

    private fun getExpensesIncomesGraph(year: String) {
        // The request is made before observing. The observer then receives whatever the LiveData
        // currently holds and every later value.
        statsViewModel.getExpensesIncomesGraph(year)
        statsViewModel.expensesIncomesGraphResponse
                .observe(viewLifecycleOwner) {
                    when (it) {
                        is Resource.Success -> {
                            // Both the success and failure branches clear the shared loading flag.
                            // Loading is ignored, so the flag is never set from here.
                            statsViewModel.loading.value = false
                            setupGraph(it.value.data.year.toString(), it.value.data.income_expenses_per_month)
                        }
                        is Resource.Failure -> {
                            statsViewModel.loading.value = false
                            handleApiError(it)
                        }
                        is Resource.Loading -> {
                        }
                    }
                }
    }


    private fun setupGraph(year: String, graphResponseData: List<IncomeExpensesPerMonth>) {
        // The arrays are sized to the month list and pre-filled with "". The loop then overwrites
        // each slot, so index i in all three refers to the same month. For example, three months
        // give three labels, three expense values and three income values.
        val categoriesArray = Array(graphResponseData.size) { "" }
        val valuesExpensesArray = Array<Any>(graphResponseData.size) { "" }
        val valuesIncomesArray = Array<Any>(graphResponseData.size) { "" }

        for (index in graphResponseData.indices) {
            categoriesArray[index] =
                    dateUtility.getDateForExpensesGraphMonthlyTitle(graphResponseData[index].month)!!
            // The values are stored as Any to fit the chart series data type.
            valuesExpensesArray[index] = graphResponseData[index].total_expenses
            valuesIncomesArray[index] = graphResponseData[index].total_income
        }

        categoriesChartView.aa_drawChartWithChartModel(
                drawChart(categoriesArray, valuesExpensesArray, valuesIncomesArray)
        )
    }



    private fun drawChart(
        categoriesArray: Array<String>,
        valuesExpensesArray: Array<Any>,
        valuesIncomesArray: Array<Any>
    ): AAChartModel {
        // The label shows the current year from dateUtility, not the year carried by the response.
        yearText.text = dateUtility.getCurrentYear()

        // Each category gets two bars: expenses first, then incomes, each with its own colour.
        // Value labels are drawn on the bars, while tooltips and titles are left off.
        return AAChartModel()
                .chartType(AAChartType.Bar)
                .title("")
                .subtitle("")
                .yAxisVisible(true)
                .yAxisTitle("")
                .dataLabelsEnabled(true)
                .categories(categoriesArray)
                .animationType(AAChartAnimationType.EaseOutQuart)
                .markerRadius(0f)
                .tooltipEnabled(false)
                .series(
                        arrayOf(
                                AASeriesElement()
                                        .color("rgba(93,31,69,1)")
                                        .lineWidth(5f).data(valuesExpensesArray).name(
                                                getString(R.string.expenses)),
                                AASeriesElement()
                                        .color("rgba(233,30,99, 0.7)")
                                        .lineWidth(5f).data(valuesIncomesArray).name(
                                                getString(R.string.incomes))
                        )
                )
    }
}
