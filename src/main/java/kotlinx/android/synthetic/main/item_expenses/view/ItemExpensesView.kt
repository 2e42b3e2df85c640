package kotlinx.android.synthetic.main.item_expenses.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velmetix.small_business.R

/**
 * The views of item_expenses that its adapters use, found by id (the compiler plugin that once
 * generated these properties no longer exists).
 */
val View.item_expenses_desc: TextView get() = findViewById(R.id.item_expenses_desc)
val View.item_expenses_category: TextView get() = findViewById(R.id.item_expenses_category)
val View.item_expenses_cost: TextView get() = findViewById(R.id.item_expenses_cost)
val View.item_expenses_date: TextView get() = findViewById(R.id.item_expenses_date)
val View.item_expenses_icon: ImageView get() = findViewById(R.id.item_expenses_icon)
