/*
 * Shows incomes in rows holding product name, quantity with value, code and total. The rows live
 * in differ: its submitList compares old and new lists on a background thread using the
 * companion's callback, then tells this adapter which rows changed. onBindViewHolder and
 * getItemCount both read differ.currentList, so an empty list shows no rows.
 */
package com.velmetix.small_business.ui.incomes.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.income.listing.Grouping
import com.velmetix.small_business.utils.LocaleUtils

/**
 * The incomes of one day, nested in that day's IncomeAdapter row; a click hands the income to the
 * listener.
 */
class IncomeGroupedAdapter(private var onClickListener: OnClickListener) :
    RecyclerView.Adapter<IncomeGroupedAdapter.IncomeGroupedViewHolder>() {

    /**
     * differCallback belongs to the companion object, which is initialized with the class, so it
     * exists before this property is built.
     */
    val differ = AsyncListDiffer(this, differCallback)

    inner class IncomeGroupedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val product: TextView = itemView.findViewById(R.id.item_income_grouped_product)
        val quantityValue: TextView = itemView.findViewById(R.id.item_income_grouped_quantity_value)
        val code: TextView = itemView.findViewById(R.id.item_income_grouped_code)
        val total: TextView = itemView.findViewById(R.id.item_income_grouped_total)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeGroupedViewHolder {
        return IncomeGroupedViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_income_grouped, parent, false)
        )
    }

    override fun onBindViewHolder(holder: IncomeGroupedViewHolder, position: Int) {
        val item = differ.currentList[position]
        val context = holder.itemView.context
        holder.product.text = item.defService.name
        holder.quantityValue.text =
            context.getString(R.string.item_income_grouped_quantity_value, item.quantity, item.value)
        holder.code.text = context.getString(R.string.item_income_grouped_code, item.code)
        holder.total.text = LocaleUtils.rearrangeCostField(item.total, context)
        // Set again on every bind, so a recycled row reports the item it currently shows, not one
        // it showed before.
        holder.itemView.setOnClickListener {
            onClickListener.onIncomeClickListener(item)
        }
    }

    override fun getItemCount() = differ.currentList.size

    interface OnClickListener {
        fun onIncomeClickListener(item: Grouping)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<Grouping>() {
            // Rows match by id: with old ids 1 and 2 and new ids 2 and 3, row 2 is kept and
            // checked for changes, 1 is removed and 3 inserted.
            override fun areItemsTheSame(oldItem: Grouping, newItem: Grouping) = oldItem.id == newItem.id

            // Relies on Grouping's equals; a matched item whose contents compare unequal is
            // rebound.
            override fun areContentsTheSame(oldItem: Grouping, newItem: Grouping) = oldItem == newItem
        }
    }
}
