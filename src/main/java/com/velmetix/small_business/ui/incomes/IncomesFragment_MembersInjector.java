/*
 * Fills an IncomesFragment's dateUtility field. create keeps a DateUtility provider, injectMembers
 * pulls from it on each call, and injectDateUtility performs the assignment.
 */
package com.velmetix.small_business.ui.incomes;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomesFragment_MembersInjector implements MembersInjector<IncomesFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public IncomesFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<IncomesFragment> create(Provider<DateUtility> dateUtilityProvider) {
    return new IncomesFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(IncomesFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  /**
   * A second injectMembers call fetches again from the provider and overwrites the field with that
   * result.
   */
  public static void injectDateUtility(IncomesFragment instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
