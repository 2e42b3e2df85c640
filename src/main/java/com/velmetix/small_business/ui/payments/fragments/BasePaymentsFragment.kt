package com.velmetix.small_business.ui.payments.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.velmetix.small_business.R
import com.velmetix.small_business.utils.BaseViewPagerAdapter
import com.velmetix.small_business.utils.DateUtility

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * The payments destination: one tab with the payments by year (FilteredPaymentsFragment) and one
 * with the opening balances by year (PaymentOpeningBalanceFragment).
 */
@AndroidEntryPoint
class BasePaymentsFragment : Hilt_BasePaymentsFragment() {

    @Inject
    lateinit var dateUtility: DateUtility

    private var titlesList: MutableList<String> = mutableListOf()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titlesList.add(getString(R.string.fragment_base_payments_tab_payments))
        titlesList.add(getString(R.string.fragment_base_payments_tab_opening_balance))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base_payments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.fragment_base_payments_tab_layout)
        viewPager = view.findViewById(R.id.fragment_base_payments_pager)

        // The pages are made with the view, so a view made again gets pages of its own.
        val fragmentsList: Array<Fragment> =
            arrayOf(FilteredPaymentsFragment(), PaymentOpeningBalanceFragment())
        viewPager.adapter = BaseViewPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            fragmentsList
        )
        // Both pages stay created; only the shown one is resumed, and each loads its years then.
        viewPager.offscreenPageLimit = fragmentsList.size
        // Swiping would fight the lists' own gestures; the tabs switch the pages.
        viewPager.isUserInputEnabled = false

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = titlesList[position]
        }.attach()
    }
}
