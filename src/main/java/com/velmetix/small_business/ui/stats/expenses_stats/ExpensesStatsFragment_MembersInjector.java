/*
 * Fills the dateUtility field of an ExpensesStatsFragment that already exists. injectMembers takes
 * a value from the stored provider and passes it to the static injectDateUtility, which sets the
 * field directly.
 */
package com.velmetix.small_business.ui.stats.expenses_stats;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpensesStatsFragment_MembersInjector implements MembersInjector<ExpensesStatsFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public ExpensesStatsFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<ExpensesStatsFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new ExpensesStatsFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(ExpensesStatsFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(ExpensesStatsFragment instance, DateUtility dateUtility) {
    // This writes the field directly, so dateUtility must not be private and must be reachable
    // from this package.
    instance.dateUtility = dateUtility;
  }
}
