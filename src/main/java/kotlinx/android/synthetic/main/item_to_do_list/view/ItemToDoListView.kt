package kotlinx.android.synthetic.main.item_to_do_list.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmetix.small_business.R

/**
 * The views of item_to_do_list that its adapters use, found by id (the compiler plugin that once
 * generated these properties no longer exists).
 */
val View.item_to_do_list_group_by: TextView get() = findViewById(R.id.item_to_do_list_group_by)
val View.item_to_do_list_tasks: RecyclerView get() = findViewById(R.id.item_to_do_list_tasks)
val View.item_to_do_list_toggle: ImageView get() = findViewById(R.id.item_to_do_list_toggle)
val View.item_to_do_list_header: View get() = findViewById(R.id.item_to_do_list_header)
