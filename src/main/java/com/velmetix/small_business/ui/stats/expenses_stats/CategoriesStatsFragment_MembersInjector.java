/*
 * Fills the dateUtility field of a CategoriesStatsFragment that already exists. injectMembers
 * takes a value from the stored provider and passes it to the static injectDateUtility, which sets
 * the field directly.
 */
package com.velmetix.small_business.ui.stats.expenses_stats;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoriesStatsFragment_MembersInjector implements MembersInjector<CategoriesStatsFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public CategoriesStatsFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<CategoriesStatsFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new CategoriesStatsFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(CategoriesStatsFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(CategoriesStatsFragment instance, DateUtility dateUtility) {
    // This writes the field directly, so dateUtility must not be private and must be reachable
    // from this package.
    instance.dateUtility = dateUtility;
  }
}
