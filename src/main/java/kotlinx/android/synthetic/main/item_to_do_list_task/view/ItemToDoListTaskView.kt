package kotlinx.android.synthetic.main.item_to_do_list_task.view

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.velmetix.small_business.R

/**
 * The views of item_to_do_list_task that its adapters use, found by id (the compiler plugin that once
 * generated these properties no longer exists).
 */
val View.item_to_do_list_task_text: TextView get() = findViewById(R.id.item_to_do_list_task_text)
val View.item_to_do_list_task_checkbox: CheckBox get() = findViewById(R.id.item_to_do_list_task_checkbox)
