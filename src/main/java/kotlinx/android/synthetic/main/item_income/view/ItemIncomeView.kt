package kotlinx.android.synthetic.main.item_income.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmetix.small_business.R

/**
 * The views of item_income that its adapters use, found by id (the compiler plugin that once
 * generated these properties no longer exists).
 */
val View.item_income_date: TextView get() = findViewById(R.id.item_income_date)
val View.item_income_cost: TextView get() = findViewById(R.id.item_income_cost)
val View.item_income_grouped_recycler: RecyclerView get() = findViewById(R.id.item_income_grouped_recycler)
