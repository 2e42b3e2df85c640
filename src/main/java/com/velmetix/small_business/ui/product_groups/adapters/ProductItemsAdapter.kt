/*
 * Lists the products of a group in a RecyclerView. Callers pass lists to differ, whose background
 * diff produces currentList. onCreateViewHolder inflates one row and keeps its image and text
 * views. onBindViewHolder copies one product into those views and wires the tap, and getItemCount
 * reads the same list, so both follow whatever differ last published.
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
import com.velmetix.small_business.data.model.product_group.all_product_group_list.Service
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * One row per product of a group: its image, name and description. A tap hands the product to the
 * listener.
 */
class ProductItemsAdapter(private var listener: ProductItemsAdapterOnClickListener) :
    RecyclerView.Adapter<ProductItemsAdapter.ProductItemViewHolder>() {

    companion object {
        // Rows are matched by id; equality on the whole product decides whether a row rebinds.
        private val differCallback = object : DiffUtil.ItemCallback<Service>() {
            override fun areItemsTheSame(oldItem: Service, newItem: Service) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Service, newItem: Service) =
                oldItem == newItem
        }
    }

    /**
     * This list is the single source for positions and count, and it holds no rows until a list
     * arrives. Reading it in both places keeps them consistent while an update is applied.
     */
    val differ = AsyncListDiffer(this, differCallback)

    /**
     * The three views are resolved once here rather than on every bind.
     */
    inner class ProductItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_product_item_image)
        val name: TextView = itemView.findViewById(R.id.item_product_item_name)
        val description: TextView = itemView.findViewById(R.id.item_product_item_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_item, parent, false)
        )

    override fun onBindViewHolder(holder: ProductItemViewHolder, position: Int) {
        // Example: if a product with id 7 keeps its id but changes its description, it is treated
        // as the same row with new content. Only that row is bound again, at its current position.
        val item = differ.currentList[position]
        holder.name.text = item.name
        holder.description.text = item.description
        // Unlike the group rows, products take their picture from the image field. The placeholder
        // resource goes along with it.
        holder.image.loadImage(item.image, R.drawable.placeholder)
        // The tap hands over the product captured at bind time. Rebinding after a change replaces
        // this listener with one carrying the new item.
        holder.itemView.setOnClickListener { listener.productItemsAdapterOnClickListener(item) }
    }

    override fun getItemCount() = differ.currentList.size

    interface ProductItemsAdapterOnClickListener {
        fun productItemsAdapterOnClickListener(item: Service)
    }
}
