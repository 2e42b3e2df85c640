/*
 * Shows a paged list of days, each row holding a date and that day's income total above a nested
 * list of its grouped incomes. Pages are diffed with the companion callback. Every bind builds a
 * new IncomeGroupedAdapter for the row's inner RecyclerView and gives it the click listener passed
 * in here, so taps on inner items reach the caller.
 */
package com.velmetix.small_business.ui.incomes.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.income.listing.Grouping
import com.velmetix.small_business.data.model.income.listing.IncomeResponseData
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils

import kotlinx.android.synthetic.main.item_income.view.*

class IncomeAdapter(private var dateUtility: DateUtility, private var onClickListener: IncomeGroupedAdapter.OnClickListener) : PagingDataAdapter<IncomeResponseData, IncomeAdapter.IncomeViewHolder>(differCallback) {

    inner class IncomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_income,
            parent,
            false
        )
        return IncomeViewHolder(view)
    }

    override fun onBindViewHolder(holder: IncomeViewHolder, position: Int) {
        // getItem returns null for a position whose page has not loaded yet, and such rows are not
        // filled in.
        val currentItem = getItem(position)
        if (currentItem != null) {
            with(holder) {
                itemView.apply {
                    // groupName is used as the day's date and turned into display form here.
                    val date = dateUtility.getDateInViewFormat(currentItem.groupName)
                    item_income_date.text = date
                    item_income_cost.text = LocaleUtils.rearrangeCostField(currentItem.incomesOfDay, context)
                    updateGroupedRecyclerView(item_income_grouped_recycler, currentItem.grouping)
                }
            }
        }
    }

    private fun updateGroupedRecyclerView(incomeGroupedRecycler: RecyclerView, grouping: List<Grouping>) {
        // A new inner adapter is made on every bind instead of being reused, and it receives the
        // grouping list through its own differ before it is attached.
        val incomeGroupedAdapter = IncomeGroupedAdapter(onClickListener)
        incomeGroupedAdapter.differ.submitList(grouping)
        incomeGroupedRecycler.adapter = incomeGroupedAdapter
        // With nested scrolling off, the inner list does not take scroll gestures from the outer
        // list.
        incomeGroupedRecycler.isNestedScrollingEnabled = false
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<IncomeResponseData>(){
            // Rows are matched by groupName, so one day keeps one row across page refreshes.
            override fun areItemsTheSame(oldItem: IncomeResponseData, newItem: IncomeResponseData): Boolean {
                return oldItem.groupName == newItem.groupName
            }

            override fun areContentsTheSame(oldItem: IncomeResponseData, newItem: IncomeResponseData): Boolean {
                return oldItem.groupName == newItem.groupName
            }

        }
    }

}
