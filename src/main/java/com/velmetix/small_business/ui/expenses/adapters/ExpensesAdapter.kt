/*
 * Binds paged expense records into rows of item_expenses, showing the employee name, the category
 * with its item name, the locale-formatted cost, the view-formatted date and the category icon.
 * Tapping a row hands its record to the OnClickListener supplied by the host, and the DiffUtil
 * callback lets the paging library redraw only rows whose records changed.
 */
package com.velmetix.small_business.ui.expenses.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.expenses.listing.ExpensesResponseData
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.extensions.loadImage

import kotlinx.android.synthetic.main.item_expenses.view.*

class ExpensesAdapter(
    private var onClickListener: OnClickListener,
    private var dateUtility: DateUtility
) :
    PagingDataAdapter<ExpensesResponseData, ExpensesAdapter.ExpensesViewHolder>(differCallback) {


    // Holds no view references of its own; binding looks up child views on itemView through the
    // synthetic view accessors.
    inner class ExpensesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpensesViewHolder {
        return ExpensesViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ExpensesViewHolder, position: Int) {
        val item = getItem(position)

        // getItem returns null for positions not yet loaded, such as paging placeholders; those
        // rows are left as they are.
        if (item != null) {
            holder.itemView.apply {
                item_expenses_desc.text = item.attributes.employee.name
                // A category "Travel" with item "Taxi" shows as "Travel (Taxi)".
                item_expenses_category.text =
                    "${item.attributes.category.name} (${item.attributes.category.item.name})"

                item_expenses_cost.text = LocaleUtils.rearrangeCostField(item.attributes.value, context)
                item_expenses_date.text = dateUtility.getDateInViewFormat(item.attributes.date)
                item_expenses_icon.loadImage(item.attributes.category.icon, R.drawable.ic_baseline_spa_24)

                // The listener is set on every bind so that a recycled row reports the record now
                // at its position, not the one it showed before.
                setOnClickListener {
                    onClickListener.onExpensesClickListener(item)
                }
            }
        }
    }

    interface OnClickListener {
        fun onExpensesClickListener(item: ExpensesResponseData)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<ExpensesResponseData>() {

            // Records with the same id count as one entry, so a changed record is updated in place
            // rather than removed and reinserted.
            override fun areItemsTheSame(oldItem: ExpensesResponseData, newItem: ExpensesResponseData) =
                oldItem.id == newItem.id


            override fun areContentsTheSame(oldItem: ExpensesResponseData, newItem: ExpensesResponseData) =
                oldItem == newItem
        }
    }
}
