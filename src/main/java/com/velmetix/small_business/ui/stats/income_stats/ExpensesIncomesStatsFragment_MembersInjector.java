/*
 * Sets the dateUtility field on an ExpensesIncomesStatsFragment. Calling create or the constructor
 * stores a DateUtility provider. injectMembers then asks that provider for a value on each call
 * and passes it to the static injectDateUtility, which does the assignment.
 */
package com.velmetix.small_business.ui.stats.income_stats;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExpensesIncomesStatsFragment_MembersInjector implements MembersInjector<ExpensesIncomesStatsFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public ExpensesIncomesStatsFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<ExpensesIncomesStatsFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new ExpensesIncomesStatsFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(ExpensesIncomesStatsFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  // This is static so that code already holding a DateUtility can set the field without a
  // provider. The field cannot be private, since this class writes it directly.
  public static void injectDateUtility(ExpensesIncomesStatsFragment instance,
      DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
