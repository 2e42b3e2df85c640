/*
 * Category-item picker for editing an expense, marking rows whose item id equals selectedId. The
 * id comes from setItemIdSelectedApi for the saved item or from a tap, and each change rebinds
 * every row so the mark moves. Marking by id keeps the mark on the same item even if a new list
 * puts it at another position. A tap also hands the item to the listener.
 */
package com.velmetix.small_business.ui.expenses.adapters.edit_expenses_adapters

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
 * The category-item picker of the edit screen. The item saved with the expense, given through
 * setItemIdSelectedApi, is marked until another one is picked.
 */
class EditItemCategoryDialogAdapter(
    private var onClickListener: ItemCategoryDialogOnClickListener
) : RecyclerView.Adapter<EditItemCategoryDialogAdapter.EditItemCategoryDialogViewHolder>() {

    inner class EditItemCategoryDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_icon)
        val name: TextView = itemView.findViewById(R.id.item_expenses_dialog_choice_name)
        val selected: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_selected)
    }

    val differ = AsyncListDiffer(this, differCallback)

    /**
     * An Int compared directly with the item id, with no string conversion as in the category and
     * product pickers; it starts at -1 and changes only through setItemIdSelectedApi or a tap.
     */
    private var selectedId: Int = -1

    fun setItemIdSelectedApi(id: Int) {
        // Example: setItemIdSelectedApi(5) marks the item with id 5 once the rows rebind.
        selectedId = id
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditItemCategoryDialogViewHolder {
        return EditItemCategoryDialogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses_dialog_choice, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: EditItemCategoryDialogViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.name
        holder.icon.loadImage(item.icon, R.drawable.ic_baseline_spa_24)
        holder.selected.visibility = if (item.id == selectedId) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            // The tapped id replaces the saved one, so the saved item loses its mark.
            selectedId = item.id
            notifyDataSetChanged()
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
