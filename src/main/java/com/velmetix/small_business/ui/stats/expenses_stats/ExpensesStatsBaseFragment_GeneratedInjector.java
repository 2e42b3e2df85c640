/*
 * Lets a Dagger component inject dependencies into an existing ExpensesStatsBaseFragment.
 */
package com.velmetix.small_business.ui.stats.expenses_stats;

public interface ExpensesStatsBaseFragment_GeneratedInjector {
  void injectExpensesStatsBaseFragment(ExpensesStatsBaseFragment expensesStatsBaseFragment);
}
