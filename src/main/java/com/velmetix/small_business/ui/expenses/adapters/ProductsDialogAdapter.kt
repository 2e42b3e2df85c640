/*
 * Lists products in the add-expense wizard and remembers the pick by row position in
 * Constants.LAST_SELECTED_PRODUCT_INDEX. During bind a row is marked when its position equals that
 * index. A tap stores the position, rebinds every row to move the mark, and then calls the
 * listener with the tapped product. Nothing in this class clears the index.
 */
package com.velmetix.small_business.ui.expenses.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.product.ProductResponseData
import com.velmetix.small_business.utils.data.Constants
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * The products of the add-expense wizard. The last picked row, kept in
 * Constants.LAST_SELECTED_PRODUCT_INDEX, is marked.
 */
class ProductsDialogAdapter(
    private var onClickListener: ProductsDialogOnClickListener
) : RecyclerView.Adapter<ProductsDialogAdapter.ProductsDialogViewHolder>() {

    /**
     * Uses the same row layout and view ids as the category and item pickers.
     */
    inner class ProductsDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_icon)
        val name: TextView = itemView.findViewById(R.id.item_expenses_dialog_choice_name)
        val selected: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_selected)
    }

    val differ = AsyncListDiffer(this, differCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsDialogViewHolder {
        return ProductsDialogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses_dialog_choice, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ProductsDialogViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.attributes.name
        holder.icon.loadImage(item.attributes.icon, R.drawable.ic_baseline_spa_24)
        // Example: with the index at 0 only the first row shows its mark; every other row is GONE
        // and takes no space.
        holder.selected.visibility =
            if (position == Constants.LAST_SELECTED_PRODUCT_INDEX) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            Constants.LAST_SELECTED_PRODUCT_INDEX = holder.adapterPosition
            // Visibility is set only in bind, so every row is rebound to clear the old mark and
            // set the new one.
            notifyDataSetChanged()
            onClickListener.productsDialogOnClickListener(item)
        }
    }

    override fun getItemCount() = differ.currentList.size

    interface ProductsDialogOnClickListener {
        fun productsDialogOnClickListener(item: ProductResponseData)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<ProductResponseData>() {
            // Rows match by product id; full equality decides whether a matched row rebinds.
            override fun areItemsTheSame(oldItem: ProductResponseData, newItem: ProductResponseData) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ProductResponseData, newItem: ProductResponseData) =
                oldItem == newItem
        }
    }
}
