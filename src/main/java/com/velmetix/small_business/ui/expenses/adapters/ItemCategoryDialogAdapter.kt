/*
 * Lists the items of the chosen category in the add-expense wizard and keeps the pick in
 * Constants.LAST_SELECTED_CATEGORY_ITEM_INDEX. A row is marked when its position equals that
 * index, so the mark depends on position only. A tap stores the row's position, rebinds every row
 * so the old mark disappears, and then hands the item to the listener. The wizard's category
 * adapter resets this index when a different category is chosen.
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
import com.velmetix.small_business.data.model.category.listing.CategoryItem
import com.velmetix.small_business.utils.data.Constants
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * The items of the chosen category in the add-expense wizard. The last picked row, kept in
 * Constants.LAST_SELECTED_CATEGORY_ITEM_INDEX, is marked.
 */
class ItemCategoryDialogAdapter(
    private var onClickListener: ItemCategoryDialogOnClickListener
) : RecyclerView.Adapter<ItemCategoryDialogAdapter.ItemCategoryDialogViewHolder>() {

    inner class ItemCategoryDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_icon)
        val name: TextView = itemView.findViewById(R.id.item_expenses_dialog_choice_name)
        val selected: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_selected)
    }

    val differ = AsyncListDiffer(this, differCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemCategoryDialogViewHolder {
        return ItemCategoryDialogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses_dialog_choice, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ItemCategoryDialogViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.name
        holder.icon.loadImage(item.icon, R.drawable.ic_baseline_spa_24)
        // Positions start at 0, so an index of -1, as CategoriesDialogAdapter sets on a category
        // change, marks no row.
        holder.selected.visibility =
            if (position == Constants.LAST_SELECTED_CATEGORY_ITEM_INDEX) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            // Example: with the index at 1, tapping row 3 sets it to 3; after the rebind only row
            // 3 shows the mark.
            Constants.LAST_SELECTED_CATEGORY_ITEM_INDEX = holder.adapterPosition
            notifyDataSetChanged()
            // Called after the index is stored and the rebind is requested, so the listener reads
            // the new index.
            onClickListener.itemCategoryDialogOnClickListener(item)
        }
    }

    override fun getItemCount() = differ.currentList.size

    interface ItemCategoryDialogOnClickListener {
        fun itemCategoryDialogOnClickListener(item: CategoryItem)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<CategoryItem>() {
            override fun areItemsTheSame(oldItem: CategoryItem, newItem: CategoryItem) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: CategoryItem, newItem: CategoryItem) =
                oldItem == newItem
        }
    }
}
