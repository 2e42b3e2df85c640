/*
 * Injects the dateUtility field of an ExpensesFilteredFragment. injectMembers reads the stored
 * provider once per call and passes the result to injectDateUtility, which assigns it.
 */
package com.velmetix.small_business.ui.expenses.listing;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpensesFilteredFragment_MembersInjector implements MembersInjector<ExpensesFilteredFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public ExpensesFilteredFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<ExpensesFilteredFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new ExpensesFilteredFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(ExpensesFilteredFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  /**
   * Plain assignment with no null check, so whatever the provider returns, null included, lands in
   * the field. It requires package-level or wider access to dateUtility.
   */
  public static void injectDateUtility(ExpensesFilteredFragment instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
