package kotlinx.android.synthetic.main.item_expenses_filtered.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmetix.small_business.R

/**
 * The views of item_expenses_filtered that its adapters use, found by id (the compiler plugin that once
 * generated these properties no longer exists).
 */
val View.item_expenses_filtered_date: TextView get() = findViewById(R.id.item_expenses_filtered_date)
val View.item_expenses_filtered_cost: TextView get() = findViewById(R.id.item_expenses_filtered_cost)
val View.fragment_expenses_filtered_recycler: RecyclerView get() = findViewById(R.id.fragment_expenses_filtered_recycler)
