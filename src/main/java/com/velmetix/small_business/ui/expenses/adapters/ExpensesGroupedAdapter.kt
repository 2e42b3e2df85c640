/*
 * Lists the expenses of one day as rows of a nested RecyclerView, with items submitted to differ
 * and read back from its currentList. Each row shows the employee's name, the category with its
 * item name in brackets, the cost as formatted by LocaleUtils, the date passed to the constructor
 * and the category icon. A tap passes the whole Grouping to the listener.
 */
package com.velmetix.small_business.ui.expenses.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.expenses.listing.filtered.Grouping
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.extensions.loadImage

import kotlinx.android.synthetic.main.item_expenses.view.*

/**
 * The expenses of one day inside a row of ExpensesFilteredAdapter. Every row shows the day's
 * date it was given, already in view format.
 */
class ExpensesGroupedAdapter(
    private var expensesDate: String,
    private var onClickListener: OnClickListener
) : RecyclerView.Adapter<ExpensesGroupedAdapter.ExpensesGroupedViewHolder>() {

    // The holder keeps no view fields; bind reaches the row's views through the synthetic
    // properties imported for item_expenses.
    inner class ExpensesGroupedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    val differ = AsyncListDiffer(this, differCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpensesGroupedViewHolder {
        return ExpensesGroupedViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ExpensesGroupedViewHolder, position: Int) {
        val item = differ.currentList[position]

        // apply makes the row view the receiver, so the synthetic names and context below all
        // belong to this row.
        holder.itemView.apply {
            item_expenses_desc.text = item.employee.name
            // The category followed by its item in brackets, as in the plain listing.
            item_expenses_category.text = "${item.category.name} (${item.category.item.name})"
            // Passes the raw value with the row's context and shows whatever string comes back.
            item_expenses_cost.text = LocaleUtils.rearrangeCostField(item.value, context)
            item_expenses_date.text = expensesDate
            item_expenses_icon.loadImage(item.category.icon, R.drawable.ic_baseline_spa_24)

            setOnClickListener {
                onClickListener.onExpensesClickListener(item)
            }
        }
    }

    override fun getItemCount() = differ.currentList.size

    interface OnClickListener {
        fun onExpensesClickListener(item: Grouping)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<Grouping>() {
            // Rows match by id; a changed field in a Grouping with the same id rebinds that row in
            // place.
            override fun areItemsTheSame(oldItem: Grouping, newItem: Grouping) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Grouping, newItem: Grouping) =
                oldItem == newItem
        }
    }
}
