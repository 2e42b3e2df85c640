/*
 * Shows the items of one category in a RecyclerView, fed through an AsyncListDiffer. New lists go
 * to differ, which compares them by id and full equality off the main thread and then notifies
 * this adapter, so onBindViewHolder and getItemCount read the same currentList. A bound row shows
 * the item's name and code, passes its icon and a placeholder drawable to loadImage, and reports
 * its item to the listener on tap.
 */
package com.velmetix.small_business.ui.categories.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.category.listing.CategoryItem
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * One row per item of a category: its icon, name and code. A tap hands the item to the listener.
 */
class CategoryItemsAdapter(private var listener: CategoryItemsAdapterOnClickListener) :
    RecyclerView.Adapter<CategoryItemsAdapter.CategoryItemViewHolder>() {

    companion object {
        // Rows are matched by id; equality on the whole item decides whether a row rebinds.
        private val differCallback = object : DiffUtil.ItemCallback<CategoryItem>() {
            override fun areItemsTheSame(oldItem: CategoryItem, newItem: CategoryItem) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: CategoryItem, newItem: CategoryItem) =
                oldItem == newItem
        }
    }

    /**
     * Positions used in bind are positions in differ.currentList, not in any list the caller still
     * holds.
     */
    val differ = AsyncListDiffer(this, differCallback)

    inner class CategoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_category_item_icon)
        val name: TextView = itemView.findViewById(R.id.item_category_item_name)
        val code: TextView = itemView.findViewById(R.id.item_category_item_code)
    }

    /**
     * Every row uses the same layout; viewType is never read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CategoryItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_item, parent, false)
        )

    override fun onBindViewHolder(holder: CategoryItemViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.name
        holder.code.text = item.code
        holder.icon.loadImage(item.icon, R.drawable.placeholder)
        // Reports the item captured at bind, so a tap reports the item the row was showing when it
        // was last bound.
        holder.itemView.setOnClickListener { listener.categoryItemOnClickListener(item) }
    }

    override fun getItemCount() = differ.currentList.size

    interface CategoryItemsAdapterOnClickListener {
        fun categoryItemOnClickListener(item: CategoryItem)
    }
}
