/*
 * Declares the hook through which a component injects dependencies into an IncomeStatsBaseFragment
 * instance.
 */
package com.velmetix.small_business.ui.stats.income_stats;

public interface IncomeStatsBaseFragment_GeneratedInjector {
  void injectIncomeStatsBaseFragment(IncomeStatsBaseFragment instance);
}
