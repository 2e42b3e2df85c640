/*
 * Fills the dateUtility field of an IncomeStatsBaseFragment. injectMembers takes one DateUtility
 * from the provider stored by create or the constructor and hands it to injectDateUtility for the
 * assignment.
 */
package com.velmetix.small_business.ui.stats.income_stats;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IncomeStatsBaseFragment_MembersInjector implements MembersInjector<IncomeStatsBaseFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public IncomeStatsBaseFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<IncomeStatsBaseFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new IncomeStatsBaseFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(IncomeStatsBaseFragment instance) {
    // The provider is asked once per injected fragment; whether fragments share one DateUtility is
    // up to that provider.
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(IncomeStatsBaseFragment instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
