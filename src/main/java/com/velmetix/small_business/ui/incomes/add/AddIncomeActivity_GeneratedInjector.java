/*
 * Exposes one method that injects dependencies into an AddIncomeActivity.
 */
package com.velmetix.small_business.ui.incomes.add;

public interface AddIncomeActivity_GeneratedInjector {
  void injectAddIncomeActivity(AddIncomeActivity addIncomeActivity);
}
