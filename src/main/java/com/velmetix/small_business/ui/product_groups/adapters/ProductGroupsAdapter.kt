/*
 * Shows product groups in a RecyclerView. Callers hand lists to differ, which diffs them off the
 * main thread and then publishes the result as currentList. onCreateViewHolder inflates a row and
 * caches its three views. onBindViewHolder fills those views from currentList, and getItemCount
 * reports that same list's size, so row count and row content come from one snapshot.
 */
package com.velmetix.small_business.ui.product_groups.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.product_group.all_product_group_list.ProductGroupPojo
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * One row per product group: its image, name and description. A tap hands the group to the
 * listener.
 */
class ProductGroupsAdapter(private var listener: ProductGroupsOnClickListener) :
    RecyclerView.Adapter<ProductGroupsAdapter.ProductGroupViewHolder>() {

    companion object {
        // Rows are matched by id; equality on the whole group decides whether a row rebinds.
        private val differCallback = object : DiffUtil.ItemCallback<ProductGroupPojo>() {
            override fun areItemsTheSame(oldItem: ProductGroupPojo, newItem: ProductGroupPojo) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ProductGroupPojo, newItem: ProductGroupPojo) =
                oldItem == newItem
        }
    }

    /**
     * currentList is the only copy of the shown data, and it is empty until a list is submitted,
     * so the adapter starts with zero rows. Keeping a second list beside it would let the count
     * and the rows disagree during an update.
     */
    val differ = AsyncListDiffer(this, differCallback)

    /**
     * Looking the views up once per holder means binding never searches the layout again.
     */
    inner class ProductGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_product_group_image)
        val name: TextView = itemView.findViewById(R.id.item_product_group_name)
        val description: TextView = itemView.findViewById(R.id.item_product_group_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductGroupViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_group, parent, false)
        )

    override fun onBindViewHolder(holder: ProductGroupViewHolder, position: Int) {
        // Example: going from [id 1, id 2] to [id 2, id 1 with a new name], the diff reports one
        // move and one change. This method then runs again only for the row whose content differs.
        val item = differ.currentList[position]
        holder.name.text = item.name
        holder.description.text = item.description
        holder.image.loadImage(item.imageUrl, R.drawable.placeholder)
        // The lambda captures the item bound at this moment. A later rebind replaces the listener,
        // so a tap carries the item last bound to that row.
        holder.itemView.setOnClickListener { listener.productGroupsOnClickListener(item) }
    }

    override fun getItemCount() = differ.currentList.size

    interface ProductGroupsOnClickListener {
        fun productGroupsOnClickListener(item: ProductGroupPojo)
    }
}
