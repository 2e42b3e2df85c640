/*
 * Hosts two chart pages, the expenses graph and the categories graph, in a ViewPager2 linked to a
 * TabLayout. onCreate fills two parallel lists, titles and fragments, in the same order.
 * onViewCreated binds the views and calls buildUI, which sets the adapter, disables swiping,
 * attaches the tab mediator and then adds tab margins. That order matters because the mediator
 * needs the adapter and the margin loop needs the tabs it creates.
 */
package com.velmetix.small_business.ui.stats.expenses_stats

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.tallato.app.utils.error_handling.ErrorCallBack
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velmetix.small_business.R
import com.velmetix.small_business.ui.stats.StatsViewModel
import com.velmetix.small_business.utils.BaseViewPagerAdapter
import com.velmetix.small_business.utils.DateUtility

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class ExpensesStatsBaseFragment : Hilt_ExpensesStatsBaseFragment() {

    @Inject
    lateinit var dateUtility: DateUtility

    private lateinit var expensesStatsPager: ViewPager2
    private lateinit var expensesStatsTabLayout: TabLayout
    private lateinit var expensesStatsViewModel: StatsViewModel
    /**
     * Parallel to fragmentsList: the tab at position i is labelled titlesList[i] and shows
     * fragmentsList[i], so both lists must be added to in the same order.
     */
    private var titlesList = mutableListOf<String>()
    private var fragmentsList = mutableListOf<Fragment>()

    override fun getErrorCallBack(): ErrorCallBack? = null
    override fun getFragmentView() = R.layout.fragment_base_expenses_stats

    override fun getViewModel(): StatsViewModel {
        expensesStatsViewModel = ViewModelProvider(this).get(StatsViewModel::class.java)
        return expensesStatsViewModel
    }

    override fun getCurrentOwner(): LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the lists are complete before onViewCreated builds the adapter from
        // them; getString needs the fragment attached, which it is by onCreate.
        initVars()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the loading flag on this fragment's own view model instance as soon as the view
        // exists.
        expensesStatsViewModel.loading.value = false
        initViews(view)
    }

    private fun initVars() {
        titlesList.add(getString(R.string.expenses_graph))
        titlesList.add(getString(R.string.categories_graph))
        fragmentsList.add(ExpensesStatsFragment())
        fragmentsList.add(CategoriesStatsFragment())
    }

    private fun initViews(view: View) {
        expensesStatsPager = view.findViewById(R.id.expenses_stats_pager)
        expensesStatsTabLayout = view.findViewById(R.id.expenses_stats_tab_layout)
        buildUI()
    }

    private fun buildUI() {
        expensesStatsPager = setUpViewPagerFragments()
        // Swiping is turned off, so pages change only when a tab is tapped through the mediator.
        expensesStatsPager.isUserInputEnabled = false
        setupTabLayout(expensesStatsPager)
        addTabsMargin(expensesStatsTabLayout)
    }

    private fun setUpViewPagerFragments(): ViewPager2 {
        expensesStatsPager.adapter = BaseViewPagerAdapter(
            childFragmentManager,
            this.lifecycle,
            fragmentsList.toTypedArray()
        )
        // Set to the page count (2), so neither page is dropped while the other is shown.
        expensesStatsPager.offscreenPageLimit = fragmentsList.size
        return expensesStatsPager
    }

    // Setting up TabLayout & ViewPager2 together
    private fun setupTabLayout(viewPager: ViewPager2) {
        // attach() throws if the pager has no adapter, which is why buildUI sets the adapter
        // first; the strategy labels each tab from titlesList by position.
        TabLayoutMediator(expensesStatsTabLayout, viewPager,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = titlesList[position]
                }
            }).attach()
        expensesStatsTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // If the tab has no custom view, the !! throws and the catch logs it, so selection
                // still happens but without the fade to full opacity over 300 ms.
                try {
                    tab.customView!!.animate().alpha(1f).setDuration(300)
                        .setInterpolator(AccelerateInterpolator(3F))
                } catch (e: Exception) {
                    Log.e("TAG", e.toString())
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                try {
                    // Same pattern as onTabSelected, fading an unselected tab's custom view to 0.9
                    // alpha over 100 ms.
                    tab.customView!!.animate().alpha(0.9f).setDuration(100)
                        .setInterpolator(DecelerateInterpolator(2F))
                } catch (e: Exception) {
                    Log.e("TAG", e.toString())
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}

        })
    }

    /**
     * Add a margin to the tabs in the tabLayout.
     */
    private fun addTabsMargin(tabLayout: TabLayout) {
        // Must run after the mediator has created the tabs, or tabCount is 0 and nothing changes;
        // child 0 of the TabLayout is the strip holding one view per tab.
        for (i in 0 until tabLayout.tabCount) {
            val viewGroup = tabLayout.getChildAt(0)
            val tabView = (viewGroup as ViewGroup).getChildAt(i)
            val layParams: ViewGroup.MarginLayoutParams =
                tabView.layoutParams as ViewGroup.MarginLayoutParams
            // Values are in pixels, so with 2 tabs each gets 10 px on its left and right and 20 px
            // separates them.
            layParams.setMargins(10, 0, 10, 0)
            tabView.requestLayout()
        }
    }
}
