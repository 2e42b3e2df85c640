/*
 * Shows the expense-details screen, and onCreate only sets activity_expenses_details as content,
 * with no further logic here.
 */
package com.velmetix.small_business.ui.expenses.details

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velmetix.small_business.R

class ExpensesDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expenses_details)
    }
}
