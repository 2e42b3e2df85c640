/*
 * Category picker for editing an expense: the chosen category is kept as an id, not a position, so
 * the mark follows the category wherever it sits in the list. setItemIdSelectedApi stores the
 * saved id, a tap stores the tapped one, and both rebind every row so that only rows with that id
 * show the mark. The tap then hands the category to the listener.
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
import com.velmetix.small_business.data.model.category.listing.CategoryResponseData
import com.velmetix.small_business.utils.extensions.loadImage

/**
 * The category picker of the edit screen. The category saved with the expense, given through
 * setItemIdSelectedApi, is marked until another one is picked.
 */
class EditCategoriesDialogAdapter(
    private var onClickListener: CategoriesDialogOnClickListener
) : RecyclerView.Adapter<EditCategoriesDialogAdapter.EditCategoriesDialogViewHolder>() {

    inner class EditCategoriesDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_icon)
        val name: TextView = itemView.findViewById(R.id.item_expenses_dialog_choice_name)
        val selected: ImageView = itemView.findViewById(R.id.item_expenses_dialog_choice_selected)
    }

    val differ = AsyncListDiffer(this, differCallback)

    /**
     * Held as a String because category ids are compared as strings in bind; it changes only
     * through setItemIdSelectedApi or a tap.
     */
    private var selectedId: String = ""

    fun setItemIdSelectedApi(id: Int) {
        // Example: setItemIdSelectedApi(12) stores "12", and after the rebind the category whose
        // id is "12" is marked.
        selectedId = id.toString()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditCategoriesDialogViewHolder {
        return EditCategoriesDialogViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_expenses_dialog_choice, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: EditCategoriesDialogViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.attributes.name
        holder.icon.loadImage(item.attributes.icon, R.drawable.ic_baseline_spa_24)
        holder.selected.visibility = if (item.id == selectedId) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            // Storing the tapped id replaces the saved one, so the saved category loses its mark
            // from this point on.
            selectedId = item.id
            notifyDataSetChanged()
            // Runs after the rebind is requested, with the category bound to this row.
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
