/*
 * Hosts a tabbed expenses screen in which one pager page, a filtered expenses list, sits under a
 * single "expenses by date" tab. Titles and child fragments are collected in onCreate, then the
 * views are found and the pager, tabs and tab margins are built in that order during onCreateView.
 * A checkbox, shown only when the session reports a manager user, forwards its state to the
 * provider set through setInitiateExpensesByDateProvider. That provider must be set before the
 * checkbox is toggled.
 */
package com.velmetix.small_business.ui.expenses

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velmetix.small_business.R
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.ui.expenses.listing.ExpensesFilteredFragment
import com.velmetix.small_business.utils.BaseViewPagerAdapter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ExpensesBaseFragment : Hilt_ExpensesBaseFragment() {
    /**
     * Parallel to fragmentsList: index i is the tab title for page i, so both lists must keep the
     * same length and order.
     */
    private var titlesList: MutableList<String> = mutableListOf()
    private var fragmentsList: MutableList<Fragment> = mutableListOf()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var pagerContent: FrameLayout
    private lateinit var showMyExpensesCB: CheckBox
    /**
     * Receives checkbox changes; it is lateinit, so toggling the checkbox before
     * setInitiateExpensesByDateProvider is called throws UninitializedPropertyAccessException.
     */
    private lateinit var expensesByDateOperationsProvider: OnExpensesOperationsProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled here, once per fragment instance, so the lists are ready before onCreateView
        // hands them to the adapter.
        initVars()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_base_expenses, container, false)
        // Finds the views and also builds the pager and tabs, so they exist before onViewCreated
        // runs.
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each check or uncheck is passed straight through as the new boolean; no state is kept
        // here.
        showMyExpensesCB.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                expensesByDateOperationsProvider.onShowExpensesChecked(isChecked)
            }

        })
    }

    private fun initVars() {

        /** initialising titles_list  */
        titlesList.add(getString(R.string.expenses_by_date))

        /** initialising fragments_list  */
        fragmentsList.add(ExpensesFilteredFragment())
    }

    /**
     * Stores the listener that later receives checkbox changes; the last call wins.
     */
    fun setInitiateExpensesByDateProvider(expensesOperationsProvider: OnExpensesOperationsProvider){
        this.expensesByDateOperationsProvider = expensesOperationsProvider
    }
    fun setInitiateExpensesProvider(expensesOperationsProvider: OnExpensesOperationsProvider) {
    }

    private fun initViews(view: View) {
        /** find tab_layout view  */
        tabLayout = view.findViewById(R.id.fragment_base_expenses_tab_layout)

        /** find pager_content view  */
        pagerContent = view.findViewById(R.id.fragment_base_expenses_content)

        /** find viewpager view  */
        viewPager = view.findViewById(R.id.fragment_base_expenses_pager)
        showMyExpensesCB = view.findViewById<MaterialCheckBox>(R.id.show_my_expenses_cb)
        // A new SessionManager is built on each view creation, so visibility follows the stored
        // preference at that moment.
        if (SessionManager(requireContext()).isUserManagerFromPref()) {
            showMyExpensesCB.visibility = View.VISIBLE
        } else {
            showMyExpensesCB.visibility = View.GONE
        }

        /** BuildUI  */
        buildUI()
    }

    /**
     * Order matters: tabs can only be configured after the pager has an adapter, and margins only
     * after the mediator has created the tabs.
     */
    private fun buildUI() {

        /** setup viewpager with fragments  */
        viewPager = setUpViewPagerFragments()

        /** disable scrolling between fragments by swipe  */
        viewPager.isUserInputEnabled = false

        /** setup tab layout  */
        setupTabLayout(viewPager)

        /** add tab layout margin  */
        addTabsMargin(tabLayout)
    }

    private fun setUpViewPagerFragments(): ViewPager2 {
        /** attach adapter to the viewpager  */
        val baseViewPagerAdapter = BaseViewPagerAdapter(
            childFragmentManager,
            lifecycle,
            fragmentsList.toTypedArray()
        )
        viewPager.adapter = baseViewPagerAdapter
        // With one page this is 1, which keeps every page alive instead of recreating it when it
        // leaves the screen.
        viewPager.offscreenPageLimit = fragmentsList.size
        return viewPager
    }

    /**
     * attach() makes one tab per adapter item and names it from titlesList at the same position.
     */
    private fun setupTabLayout(viewPager: ViewPager2) {

        /** setup the tab strategy with viewpager and tab names  */
        val strategy =
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = titlesList[position]
            }

        /** link the tabs to the viewpager  */
        TabLayoutMediator(
            tabLayout,
            viewPager,
            strategy
        ).attach()
        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Selection fades the tab to full opacity over 300 ms, while deselection fades it to
            // 0.9 over 100 ms, so the active tab stands out slightly.
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs carry text only, so the tab's own view fades.
                try {

                    /** act if tab is selected  */
                    val animator = tab.view
                        .animate()
                        .alpha(1.0f)
                        .setDuration(300)
                    // The interpolator is set on the returned animator right after the animation
                    // is requested, in the same call on the main thread.
                    animator.interpolator = AccelerateInterpolator(3.0f)
                } catch (e: Exception) {
                    Log.e("TAG", e.toString())
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                try {

                    /** act if tab unselected  */
                    val animator = tab.view
                        .animate()
                        .alpha(0.9f)
                        .setDuration(100)
                    animator.interpolator = DecelerateInterpolator(2.0f)
                } catch (e: Exception) {
                    Log.e("TAG", e.toString())
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Child 0 of the TabLayout holds the tab views, so child i of it is tab i; each gets 10 px
     * side margins. With one tab, only that tab is changed.
     */
    private fun addTabsMargin(tabLayout: TabLayout) {
        for (i in 0 until tabLayout.tabCount) {
            val tab = (tabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
            val p = tab.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(10, 0, 10, 0)
            // Needed so the changed margins are applied in the next layout pass.
            tab.requestLayout()
        }
    }
    /**
     * Implemented by whoever owns this fragment; it receives true when the user asks to see only
     * their own expenses.
     */
    interface OnExpensesOperationsProvider {
        fun onShowExpensesChecked(showMyExpense: Boolean)
    }
}
