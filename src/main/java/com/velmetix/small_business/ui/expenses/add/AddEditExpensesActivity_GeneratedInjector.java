/*
 * Declares the one method that injects dependencies into an AddEditExpensesActivity.
 */
package com.velmetix.small_business.ui.expenses.add;

public interface AddEditExpensesActivity_GeneratedInjector {
  void injectAddEditExpensesActivity(AddEditExpensesActivity addEditExpensesActivity);
}
