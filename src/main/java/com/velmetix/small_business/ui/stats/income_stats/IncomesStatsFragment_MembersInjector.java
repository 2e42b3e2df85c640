/*
 * Injects a DateUtility into an IncomesStatsFragment. The provider stored at construction is read
 * in injectMembers, and the value is written by injectDateUtility.
 */
package com.velmetix.small_business.ui.stats.income_stats;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IncomesStatsFragment_MembersInjector implements MembersInjector<IncomesStatsFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public IncomesStatsFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<IncomesStatsFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new IncomesStatsFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(IncomesStatsFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  // Writes straight to the fragment's field with no null check, so a null DateUtility is stored as
  // it is.
  public static void injectDateUtility(IncomesStatsFragment instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
