/*
 * Binds paged date groups of expenses into rows that show the group's date in view format, the
 * group's total and a nested list of that group's entries. Each bind builds a fresh
 * ExpensesGroupedAdapter for the nested RecyclerView and passes it the formatted date and the
 * host's click listener, so taps on inner entries reach the same OnClickListener. Groups are
 * matched across pages by groupName and redrawn only when they differ by equality.
 */
package com.velmetix.small_business.ui.expenses.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.expenses.listing.filtered.ExpensesFilteredDateResponseData
import com.velmetix.small_business.data.model.expenses.listing.filtered.Grouping
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils

import kotlinx.android.synthetic.main.item_expenses_filtered.view.*

class ExpensesFilteredAdapter(
    private var dateUtility: DateUtility,
    private var onClickListener: ExpensesGroupedAdapter.OnClickListener
) :
    PagingDataAdapter<ExpensesFilteredDateResponseData, ExpensesFilteredAdapter.ExpensesFilteredViewHolder>(
        differCallback
    ) {

    inner class ExpensesFilteredViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ExpensesFilteredViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses_filtered, parent, false
            )
        )

    override fun onBindViewHolder(holder: ExpensesFilteredViewHolder, position: Int) {
        val item = getItem(position)

        if (item != null) {
            holder.itemView.apply {

                // groupName holds the group's date; the formatted text feeds both the date label
                // and the nested adapter.
                val expensesDate = dateUtility.getDateInViewFormat(item.groupName)

                item_expenses_filtered_date.text = expensesDate

                item_expenses_filtered_cost.text =
                    LocaleUtils.rearrangeCostField(item.groupExpenses, context)

                // The !! requires getDateInViewFormat to return non-null for every groupName; a
                // null result throws here.
                updateGroupedRecyclerView(
                    expensesDate!!,
                    fragment_expenses_filtered_recycler,
                    item.grouping
                )
            }
        }
    }

    // A new adapter per bind means a recycled row never keeps the entries of the group it showed
    // before.
    private fun updateGroupedRecyclerView(
        expensesDate: String,
        expensesGroupedRecycler: RecyclerView,
        grouping: List<Grouping>
    ) {
        //init new adapter
        val expensesGroupedAdapter = ExpensesGroupedAdapter(
            expensesDate,
            onClickListener
        )
        expensesGroupedAdapter.differ.submitList(grouping)
        expensesGroupedRecycler.adapter = expensesGroupedAdapter
        // With nested scrolling off, the inner list hands scroll gestures to the outer list
        // instead of scrolling on its own.
        expensesGroupedRecycler.isNestedScrollingEnabled = false

    }

    companion object {
        private val differCallback =
            object : DiffUtil.ItemCallback<ExpensesFilteredDateResponseData>() {
                // Two pages carrying the same groupName are treated as the same row.
                override fun areItemsTheSame(
                    oldItem: ExpensesFilteredDateResponseData,
                    newItem: ExpensesFilteredDateResponseData
                ) =
                    oldItem.groupName == newItem.groupName

                override fun areContentsTheSame(
                    oldItem: ExpensesFilteredDateResponseData,
                    newItem: ExpensesFilteredDateResponseData
                ) =
                    oldItem == newItem
            }
    }
}
