/*
 * Exposes one method that injects dependencies into an ExpensesFragment.
 */
package com.velmetix.small_business.ui.expenses.listing;

public interface ExpensesFragment_GeneratedInjector {
  void injectExpensesFragment(ExpensesFragment expensesFragment);
}
