package com.velmetix.small_business.ui.todo.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velmetix.small_business.R
import com.velmetix.small_business.data.models.todo.Task
import com.velmetix.small_business.data.models.todo.ToDoListResponseItem
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.RecyclerDividerItemDecoration
import kotlinx.android.synthetic.main.item_to_do_list.view.*

class ToDoListAdapter(
        private var listener: ToDoListTaskAdapter.OnClickListener,
        private val context: Context,
        private var data: List<ToDoListResponseItem>?,
        var dateUtility: DateUtility
) : RecyclerView.Adapter<ToDoListAdapter.ToDoListViewHolder>() {
    private val TAG = "ToDoListAdapter"

    /** Positions of the groups the user has closed; every other group shows its tasks. */
    private val closedGroups = mutableSetOf<Int>()

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<ToDoListResponseItem>() {
            override fun areItemsTheSame(oldItem: ToDoListResponseItem, newItem: ToDoListResponseItem): Boolean {
                return oldItem.groupBy == newItem.groupBy
            }

            override fun areContentsTheSame(oldItem: ToDoListResponseItem, newItem: ToDoListResponseItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    class ToDoListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToDoListViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_to_do_list, parent, false)
        return ToDoListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ToDoListViewHolder, position: Int) {
        data?.get(position)?.let { item ->
            holder.itemView.apply {
                try {
                    // The match ignores case, so "today" or "TODAY" both show the localized today
                    // string; any other value goes to the date formatter.
                    if (item.groupBy.equals("Today", true))
                        item_to_do_list_group_by.text = context.getString(R.string.today)
                    else
                        item_to_do_list_group_by.text = dateUtility.dateFormatForGroup(item.groupBy)

                } catch (e: Exception) {
                    // If formatting throws, the raw groupBy text is shown, so a value the
                    // formatter rejects still gives the row a header.
                    item_to_do_list_group_by.text = item.groupBy
                    Log.e(TAG, "onBindViewHolder: " + e.message)
                }
                updateTasksRecyclerView(item_to_do_list_tasks, item.tasks)
                // Each bind shows the group's own state, whatever state a recycled row view had.
                val open = position !in closedGroups
                item_to_do_list_tasks.visibility = if (open) View.VISIBLE else View.GONE
                // 180 degrees marks an open group and 0 a closed one; toggleTasksRecyclerView uses
                // the same pair of values.
                item_to_do_list_toggle.rotation = if (open) 180F else 0F
                item_to_do_list_header.setOnClickListener {
                    // remove returns false when the group was open, so that tap adds it instead:
                    // tapping the open group at position 2 puts 2 into closedGroups, and the next
                    // tap takes it out.
                    if (!closedGroups.remove(position)) closedGroups.add(position)
                    // Flips the views from their current state, which matches closedGroups because
                    // this bind set both from it.
                    toggleTasksRecyclerView(item_to_do_list_tasks, item_to_do_list_toggle)
                }
            }
        }
    }

    internal fun toggleTasksRecyclerView(tasksRecycler: RecyclerView, toggleArrow: ImageView) {
        toggleArrow.rotation = if (toggleArrow.rotation == 180F) 0F else 180F
        tasksRecycler.visibility = if (tasksRecycler.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun updateTasksRecyclerView(tasksRecycler: RecyclerView, task: List<Task>) {
        tasksRecycler.apply {
            // A new inner adapter on every bind, so a recycled row does not keep the tasks of the
            // group it showed before.
            adapter = ToDoListTaskAdapter(task, listener)
            // recycled rows already carry the divider from an earlier bind
            if (itemDecorationCount == 0)
                // The qualifier picks the adapter's context, because inside apply a bare context
                // would be the RecyclerView's own.
                addItemDecoration(RecyclerDividerItemDecoration(this@ToDoListAdapter.context, R.drawable.grey_divider))
            // The inner list does not take part in nested scrolling, which leaves scrolling to the
            // outer list.
            isNestedScrollingEnabled = false
        }
    }

    override fun getItemCount() = data!!.size
}
