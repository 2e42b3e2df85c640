/*
 * Declares the single method that injects an ExpensesFilteredFragment's dependencies.
 */
package com.velmetix.small_business.ui.expenses.listing;

public interface ExpensesFilteredFragment_GeneratedInjector {
  void injectExpensesFilteredFragment(ExpensesFilteredFragment expensesFilteredFragment);
}
