/*
 * Lets a Dagger component inject dependencies into an existing ExpensesStatsFragment.
 */
package com.velmetix.small_business.ui.stats.expenses_stats;

public interface ExpensesStatsFragment_GeneratedInjector {
  void injectExpensesStatsFragment(ExpensesStatsFragment expensesStatsFragment);
}
