package kotlinx.android.synthetic.main.opening_balance_list_item.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R

/**
 * The views of opening_balance_list_item that its adapters use, found by id (the compiler plugin that once
 * generated these properties no longer exists).
 */
val View.employee_name_tv: TextView get() = findViewById(R.id.employee_name_tv)
val View.total_payments_previous_year_value_tv: TextView get() = findViewById(R.id.total_payments_previous_year_value_tv)
val View.total_expenses_previous_year_value_tv: TextView get() = findViewById(R.id.total_expenses_previous_year_value_tv)
val View.opening_balance_value_tv: TextView get() = findViewById(R.id.opening_balance_value_tv)
val View.adjusting_opening_balance_til: TextInputLayout get() = findViewById(R.id.adjusting_opening_balance_til)
val View.new_opening_balance_til: TextInputLayout get() = findViewById(R.id.new_opening_balance_til)
val View.adjust_open_balance_btn: Button get() = findViewById(R.id.adjust_open_balance_btn)
