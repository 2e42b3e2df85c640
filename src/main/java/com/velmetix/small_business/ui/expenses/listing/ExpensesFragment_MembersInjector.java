/*
 * Gives an ExpensesFragment its DateUtility under Dagger's MembersInjector interface. create
 * stores the provider, and injectMembers delegates each fetched value to injectDateUtility.
 */
package com.velmetix.small_business.ui.expenses.listing;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpensesFragment_MembersInjector implements MembersInjector<ExpensesFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public ExpensesFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<ExpensesFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new ExpensesFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(ExpensesFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  /**
   * Writes straight to the fragment's field, which therefore cannot be private in
   * ExpensesFragment.
   */
  public static void injectDateUtility(ExpensesFragment instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
