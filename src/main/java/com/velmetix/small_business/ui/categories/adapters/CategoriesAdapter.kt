/*
 * Binds categories from an AsyncListDiffer to rows of a RecyclerView. A caller submits a list to
 * differ, and the differ compares it with the current one and notifies this adapter, so
 * onBindViewHolder and getItemCount read the same currentList. Each bound row sets its name, loads
 * its icon with a placeholder drawable, and passes its category to the listener when tapped.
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
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * One row per category: its icon and name. A tap hands the category to the listener.
 */
class CategoriesAdapter(private var listener: CategoriesOnClickListener) :
    RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder>() {

    companion object {
        // Rows are matched by id; equality on the whole category decides whether a row rebinds.
        private val differCallback = object : DiffUtil.ItemCallback<CategoryResponseData>() {
            override fun areItemsTheSame(oldItem: CategoryResponseData, newItem: CategoryResponseData) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: CategoryResponseData, newItem: CategoryResponseData) =
                oldItem == newItem
        }
    }

    /**
     * Built with this adapter, so after each submitted list is diffed the differ sends the insert,
     * remove, move and change notices itself.
     */
    val differ = AsyncListDiffer(this, differCallback)

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_category_icon)
        val name: TextView = itemView.findViewById(R.id.item_category_name)
    }

    /**
     * Passing parent with attachToRoot false gives the row its layout params from the list without
     * adding it; RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        )

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.attributes.name
        holder.icon.loadImage(item.attributes.icon, R.drawable.placeholder)
        // The lambda captures the category bound at this moment; rebinding the holder replaces the
        // listener with one for the new category.
        holder.itemView.setOnClickListener { listener.categoriesOnClickListener(item) }
    }

    override fun getItemCount() = differ.currentList.size

    interface CategoriesOnClickListener {
        fun categoriesOnClickListener(item: CategoryResponseData)
    }
}
