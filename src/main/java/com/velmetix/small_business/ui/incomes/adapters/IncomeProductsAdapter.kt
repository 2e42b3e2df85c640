/*
 * Lists products by name, one row each. The rows come from differ, whose submitList diffs the old
 * and new lists on a background thread using the companion's callback and dispatches the changes
 * to this adapter; binding and the item count both read differ.currentList.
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
import com.velmetix.small_business.data.model.income.product.IncomeProductData

/**
 * The products an income can be recorded for, in the wizard's first step and in the product
 * picker dialog; a click hands the product to the listener.
 */
class IncomeProductsAdapter(private var listener: IncomeProductsAdapterOnClickListener) :
    RecyclerView.Adapter<IncomeProductsAdapter.IncomeProductViewHolder>() {

    val differ = AsyncListDiffer(this, differCallback)

    inner class IncomeProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.item_income_product_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncomeProductViewHolder {
        return IncomeProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_income_product, parent, false)
        )
    }

    override fun onBindViewHolder(holder: IncomeProductViewHolder, position: Int) {
        // Position indexes the differ's current list, the list the adapter last reported to the
        // RecyclerView.
        val item = differ.currentList[position]
        holder.name.text = item.attributes.name
        // Replaced on each bind, so a recycled row always reports the product it shows now.
        holder.itemView.setOnClickListener {
            listener.incomeProductsAdapterOnClickListener(item)
        }
    }

    override fun getItemCount() = differ.currentList.size

    interface IncomeProductsAdapterOnClickListener {
        fun incomeProductsAdapterOnClickListener(item: IncomeProductData)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<IncomeProductData>() {
            // Matches products by id, so a product whose name changed is updated in place rather
            // than removed and reinserted.
            override fun areItemsTheSame(oldItem: IncomeProductData, newItem: IncomeProductData) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: IncomeProductData, newItem: IncomeProductData) =
                oldItem == newItem
        }
    }
}
