/*
 * Shows payments grouped by month as paged rows, each with the month name, the month's total and a
 * nested list of that month's payments. Paging supplies Data items keyed by month. Binding maps
 * the month number to a name from the months_names resource array and formats the total with
 * LocaleUtils.rearrangeCostField. It also builds a fresh PaymentsListPerYearAdapter for the inner
 * RecyclerView, passing on the date utility and click listener given to this adapter.
 */
package com.velmetix.small_business.ui.payments.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.payment.payments_list_models.Data
import com.velmetix.small_business.data.model.payment.payments_list_models.Payment
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils
import kotlinx.android.synthetic.main.item_expenses_filtered.view.*

class PaymentsListByYearsAdapter(
    private val dateUtility: DateUtility,
    private var onClickListener: PaymentsListPerYearAdapter.OnClickListener
) : PagingDataAdapter<Data, PaymentsListByYearsAdapter.PaymentsFilteredViewHolder>(
    differCallback
) {

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<Data>() {
            override fun areItemsTheSame(
                oldItem: Data,
                newItem: Data
            ): Boolean {
                // Month is the identity key, so two items with the same month in one list are
                // treated as the same row.
                return oldItem.month == newItem.month
            }

            override fun areContentsTheSame(
                oldItem: Data,
                newItem: Data
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class PaymentsFilteredViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: PaymentsFilteredViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            item?.let {
                val moNameArray = resources.getStringArray(R.array.months_names)
                // Months 1 to 11 map to indices 0 to 10, and every other value, including 12, 0 or
                // any out-of-range number, falls to index 11. For example, month 3 shows
                // moNameArray[2].
                item_expenses_filtered_date.text = when (it.month) {
                    1 -> moNameArray[0]
                    2 -> moNameArray[1]
                    3 -> moNameArray[2]
                    4 -> moNameArray[3]
                    5 -> moNameArray[4]
                    6 -> moNameArray[5]
                    7 -> moNameArray[6]
                    8 -> moNameArray[7]
                    9 -> moNameArray[8]
                    10 -> moNameArray[9]
                    11 -> moNameArray[10]
                    else -> moNameArray[11]
                }
                // groupPayments is converted to a string and then formatted with this row's
                // context.
                item_expenses_filtered_cost.text =
                    LocaleUtils.rearrangeCostField(it.groupPayments.toString(), context)
                updateGroupedRecyclerView(
                    fragment_expenses_filtered_recycler, it.payments
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PaymentsFilteredViewHolder {
        return PaymentsFilteredViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses_filtered,
                parent,
                false
            )
        )
    }

    // Each bind creates a new inner adapter instead of reusing the one already attached to a
    // recycled row.
    private fun updateGroupedRecyclerView(
        paymentsGroupedRecycler: RecyclerView,
        grouping: List<Payment>
    ) {
        val paymentsAdapter = PaymentsListPerYearAdapter(
            dateUtility,
            onClickListener
        )
        // The month's payments are submitted through the inner adapter's differ; because the
        // adapter is new, the differ compares them against an empty list.
        paymentsAdapter.differ.submitList(grouping)
        paymentsGroupedRecycler.apply {
            adapter = paymentsAdapter
            // With nested scrolling off, the inner list does not scroll on its own and moves with
            // the outer list.
            isNestedScrollingEnabled = false
        }
    }

}
