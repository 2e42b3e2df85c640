/*
 * Lets a Dagger component inject dependencies into an existing CategoriesStatsFragment.
 */
package com.velmetix.small_business.ui.stats.expenses_stats;

public interface CategoriesStatsFragment_GeneratedInjector {
  void injectCategoriesStatsFragment(CategoriesStatsFragment categoriesStatsFragment);
}
