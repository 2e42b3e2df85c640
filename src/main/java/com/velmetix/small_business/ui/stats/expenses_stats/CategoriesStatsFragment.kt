/*
 * Fetches per-category totals through StatsViewModel each time the fragment resumes and draws them
 * as a single-series bar chart. onViewCreated binds the chart view, onResume starts the request,
 * and the observer turns a successful result into two parallel arrays of labels and values for
 * drawChart. statsViewModel is only assigned inside getViewModel, so that must run before onResume
 * or the lateinit access throws. Both success and failure set the view model's loading flag to
 * false.
 */
package com.velmetix.small_business.ui.stats.expenses_stats

import android.os.Bundle
import android.view.View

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
import com.velmetix.small_business.data.model.category.graph.CategoriesGraphData
import com.velmetix.small_business.data.model.category.graph.CategoriesGraphResponse
import com.velmetix.small_business.ui.stats.StatsViewModel
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.extensions.handleApiError

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class CategoriesStatsFragment : Hilt_CategoriesStatsFragment() {

    @Inject
    lateinit var dateUtility: DateUtility

    private lateinit var categoriesChartView: AAChartView
    private lateinit var statsViewModel: StatsViewModel

    override fun getErrorCallBack(): ErrorCallBack? {
        return null
    }

    override fun getViewModel(): StatsViewModel {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is a separate
        // instance from the one the parent pager fragment obtains.
        statsViewModel = ViewModelProvider(this).get(StatsViewModel::class.java)
        return statsViewModel
    }

    override fun getFragmentView() = R.layout.fragment_categories_stats

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        initVars()
    }

    private fun initVars() {
        getCategoriesGraph()
    }

    private fun initViews(view: View) {
        categoriesChartView = view.findViewById(R.id.fragment_categories_stats_chart)
    }

    private fun getCategoriesGraph() {
        // onResume runs on every return to this page, so earlier observers are dropped first;
        // otherwise each resume would add another observer and setupGraph would run once per
        // observer for the same result.
        statsViewModel.categoriesGraphResponse.removeObservers(viewLifecycleOwner)
        statsViewModel.getCategoriesGraph()
        statsViewModel.categoriesGraphResponse.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Success -> {
                    // Loading is cleared before drawing, so the flag resets even if the list is
                    // empty.
                    statsViewModel.loading.value = false
                    setupGraph(resource.value.data)
                }

                is Resource.Failure -> {
                    statsViewModel.loading.value = false
                    handleApiError(resource)
                }

                is Resource.Loading -> {}
            }
        }
    }

    private fun setupGraph(graphResponseData: List<CategoriesGraphData>) {
        // Both arrays are pre-filled with empty strings and then overwritten by index, so label i
        // always pairs with value i; an empty list gives empty arrays and a chart with no bars.
        val categoriesList = Array(graphResponseData.size) { "" }
        val valuesList = Array<Any>(graphResponseData.size) { "" }
        // Example: data [(Food, 120), (Rent, 800)] becomes categories [Food, Rent] and values
        // [120, 800].
        for (i in valuesList.indices) {
            categoriesList[i] = graphResponseData[i].category
            valuesList[i] = graphResponseData[i].total
        }
        categoriesChartView.aa_drawChartWithChartModel(drawChart(categoriesList, valuesList))
    }

    /**
     * Titles and axis title are blanked, data labels are shown on the bars instead of tooltips,
     * and the one series is named with dateUtility.getCurrentYear().
     */
    private fun drawChart(categoriesArray: Array<String>, valuesArray: Array<Any>): AAChartModel {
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
                        .lineWidth(5.0f)
                        .data(valuesArray)
                        .name(dateUtility.getCurrentYear())
                )
            )
    }

}
