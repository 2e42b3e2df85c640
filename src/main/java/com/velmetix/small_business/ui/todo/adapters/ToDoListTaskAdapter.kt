/*
 * Binds one task row: its title, a done checkbox, and a strike-through on the title while the task
 * is done. Checking the box restyles the row, writes done back onto the Task and reports to
 * OnClickListener.editTaskStatus. Tapping the title calls editTask. Rows come from the items list
 * held by the base class.
 */
package com.velmetix.small_business.ui.todo.adapters

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmetix.small_business.R
import com.velmetix.small_business.data.models.todo.Task
import com.velmetix.small_business.ui.base.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.item_to_do_list_task.view.*

class ToDoListTaskAdapter(
    items: List<Task>?,
    private var listener: OnClickListener
) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder, Task>(items) {
    class ToDoListTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnClickListener {
        fun editTask(task: Task)

        fun editTaskStatus(task: Task, status: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_to_do_list_task, parent, false)
        return ToDoListTaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val task = items[position]
        holder.itemView.apply {
            item_to_do_list_task_text.text = task.title
            // Cleared before the checkbox is set from task.done. Otherwise a recycled row's old
            // listener would fire and report a status change for the task that row showed before.
            item_to_do_list_task_checkbox.setOnCheckedChangeListener(null)
            toggleCheckBox(
                task.done,
                task.title,
                item_to_do_list_task_checkbox,
                item_to_do_list_task_text
            )
            item_to_do_list_task_checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                toggleCheckBox(
                    isChecked,
                    task.title,
                    item_to_do_list_task_checkbox,
                    item_to_do_list_task_text
                )
                // Writes the new state onto the Task object itself, so a later rebind of this row
                // shows it and not the old value.
                task.done=isChecked
                listener.editTaskStatus(task, isChecked)
            }

            item_to_do_list_task_text.setOnClickListener {
                listener.editTask(task)
            }
        }
    }

    internal fun toggleCheckBox(doneFlag: Boolean, text: String, checkBox: CheckBox, textView: TextView) {
        // or sets only the strike-through bit, and and with inv() clears only that bit, so the
        // view's other paint flags are kept.
        if (doneFlag) {
            textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        checkBox.isChecked = doneFlag
        textView.text = text
    }

    private fun toggleActionLayout(actionLayout: LinearLayout) {
        actionLayout.visibility = if (actionLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

}
