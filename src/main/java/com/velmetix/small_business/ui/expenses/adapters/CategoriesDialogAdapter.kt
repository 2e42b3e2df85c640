/*
 * Lists the categories of the add-expense wizard and keeps the pick in Constants, mutable state
 * that ItemCategoryDialogAdapter also reads and writes. A row is marked by comparing its position
 * with LAST_SELECTED_CATEGORY_INDEX, so the mark sits on a row index rather than on a category id.
 * A tap stores the new index, clears the item index when the category changes, rebinds all rows
 * and then calls the listener.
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
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.utils.data.Constants
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * The categories of the add-expense wizard. The last picked row, kept in
 * Constants.LAST_SELECTED_CATEGORY_INDEX, is marked.
 */
class CategoriesDialogAdapter(
    private var onClickListener: CategoriesDialogOnClickListener
) : RecyclerView.Adapter<CategoriesDialogAdapter.CategoriesDialogViewHolder>() {

    inner class CategoriesDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_icon)
        val name: TextView = itemView.findViewById(R.id.item_expenses_dialog_choice_name)
        val selected: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_selected)
    }

    val differ = AsyncListDiffer(this, differCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesDialogViewHolder {
        return CategoriesDialogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses_dialog_choice, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: CategoriesDialogViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.attributes.name
        holder.icon.loadImage(item.attributes.icon, R.drawable.ic_baseline_spa_24)
        holder.selected.visibility =
            if (position == Constants.LAST_SELECTED_CATEGORY_INDEX) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            // Another category has other items, so the item marked before no longer applies.
            if (Constants.LAST_SELECTED_CATEGORY_INDEX != holder.adapterPosition) {
                Constants.LAST_SELECTED_CATEGORY_ITEM_INDEX = -1
            }
            // Example: with category index 2, tapping row 4 sets the item index to -1 and the
            // category index to 4; tapping row 4 again leaves the item index as it was.
            Constants.LAST_SELECTED_CATEGORY_INDEX = holder.adapterPosition
            // Rebinding every row is what hides the old mark and shows the new one, since
            // visibility is set only in onBindViewHolder.
            notifyDataSetChanged()
            // Called last, so the listener already sees the updated indexes in Constants.
            onClickListener.categoriesDialogOnClickListener(item)
        }
    }

    override fun getItemCount() = differ.currentList.size

    interface CategoriesDialogOnClickListener {
        fun categoriesDialogOnClickListener(item: CategoryResponseData)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<CategoryResponseData>() {
            override fun areItemsTheSame(oldItem: CategoryResponseData, newItem: CategoryResponseData) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: CategoryResponseData, newItem: CategoryResponseData) =
                oldItem == newItem
        }
    }
}
