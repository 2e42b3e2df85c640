/*
 * Declares the entry point that injects dependencies into an ExpensesBaseFragment.
 */
package com.velmetix.small_business.ui.expenses;

public interface ExpensesBaseFragment_GeneratedInjector {
  void injectExpensesBaseFragment(ExpensesBaseFragment expensesBaseFragment);
}
