/*
 * Hosts the income stats screen as a two-page ViewPager2 with a linked TabLayout. onCreate fills
 * parallel lists of tab titles and child fragments, which must stay in the same order because tab
 * position indexes both. onViewCreated binds the views and runs buildUI. buildUI sets the adapter,
 * disables swiping, attaches the tab mediator, and then adjusts tab margins. A tab listener fades
 * custom tab views when selection changes.
 */
package com.velmetix.small_business.ui.stats.income_stats

import android.os.Bundle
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
import com.velmetix.small_business.ui.incomes.IncomeViewModel
import com.velmetix.small_business.utils.BaseViewPagerAdapter
import com.velmetix.small_business.utils.DateUtility
import dagger.hilt.android.AndroidEntryPoint
import java.util.Objects
import javax.inject.Inject

@AndroidEntryPoint
class IncomeStatsBaseFragment : Hilt_IncomeStatsBaseFragment() {
    override fun getErrorCallBack(): ErrorCallBack? = null

    override fun getFragmentView(): Int = R.layout.fragment_base_income_stats

    override fun getCurrentOwner(): LifecycleOwner = this

    private lateinit var incomeViewModel: IncomeViewModel

    @Inject
    lateinit var dateUtility: DateUtility

    //UI
    private lateinit var incomesStatsPager: ViewPager2

    private lateinit var incomesStatsTabLayout: TabLayout

    /**
     * Index i here titles the page at fragmentsList index i.
     */
    private var titlesList = ArrayList<String>()
    private var fragmentsList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lists are filled before any view exists, so the adapter built later in onViewCreated
        // receives both pages.
        initVars()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // incomeViewModel must already be set through getViewModel, or this lateinit access
        // throws.
        incomeViewModel.loading.value = false
        initViews(view)
    }

    private fun initVars() {
        titlesList.add(getString(R.string.income_graph))
        titlesList.add(getString(R.string.expenses_incomes_graph))


        fragmentsList.add(IncomesStatsFragment())
        fragmentsList.add(ExpensesIncomesStatsFragment())

    }

    private fun initViews(view: View) {
        incomesStatsPager = view.findViewById(R.id.incomes_stats_pager)
        incomesStatsTabLayout = view.findViewById(R.id.incomes_stats_tab_layout)

        buildUI()
    }

    override fun getViewModel(): IncomeViewModel {
        incomeViewModel = ViewModelProvider(this)[IncomeViewModel::class.java]
        return incomeViewModel
    }

    private fun buildUI() {
        // Set incomesFragmentPages

        incomesStatsPager = setUpViewPagerFragments()
        // With swiping disabled, pages change only through tab taps.
        incomesStatsPager.isUserInputEnabled = false
        // The mediator must attach before addTabsMargin, since tabs only exist once it has created
        // them from the adapter; otherwise tabCount is 0 and no margin is set.
        setupTabLayout(incomesStatsPager)
        addTabsMargin(incomesStatsTabLayout)
    }

    private fun setUpViewPagerFragments(): ViewPager2 {
        val viewPagerAdapter = BaseViewPagerAdapter(
                childFragmentManager,
                lifecycle,
                fragmentsList.toTypedArray()
        )

        incomesStatsPager.adapter = viewPagerAdapter
        // The limit equals the page count, which is 2, so both child fragments are created up
        // front and the expenses graph loads even before its tab is opened.
        incomesStatsPager.offscreenPageLimit = fragmentsList.size
        return incomesStatsPager
    }

    private fun setupTabLayout(viewPager: ViewPager2) {
        TabLayoutMediator(
                incomesStatsTabLayout,
                viewPager,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = titlesList[position]
                }).attach()

        incomesStatsTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    // requireNonNull throws for tabs without a custom view. The catch prints that
                    // error, so such tabs simply skip the animation.
                    Objects.requireNonNull(tab.customView)!!
                            .animate()
                            .alpha(1.0f)
                            .setDuration(300)
                            .setInterpolator(AccelerateInterpolator(3f))

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                try {
                    // An unselected tab dims to 0.9 alpha over 100 ms, while a selected one
                    // returns to full alpha over 300 ms.
                    Objects.requireNonNull(tab.customView)!!
                            .animate()
                            ?.alpha(0.9f)
                            ?.setDuration(100)!!
                            .setInterpolator(DecelerateInterpolator(2f))

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    private fun addTabsMargin(tabLayout: TabLayout) {
        for (i in 0 until tabLayout.tabCount) {
            // The TabLayout's first child is treated as the row holding the tab views, and each
            // tab view is its i-th child.
            val tabView: View = (tabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams: ViewGroup.MarginLayoutParams =
                    tabView.layoutParams as ViewGroup.MarginLayoutParams
            // setMargins takes raw pixels, so the 10-pixel horizontal gap is not scaled for screen
            // density.
            layoutParams.setMargins(10, 0, 10, 0)
            tabView.requestLayout()
        }
    }


}
