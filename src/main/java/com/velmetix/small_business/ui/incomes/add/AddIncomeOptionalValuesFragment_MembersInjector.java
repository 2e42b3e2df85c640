/*
 * Injects a DateUtility into an AddIncomeOptionalValuesFragment for Dagger. The provider given to
 * create or the constructor is held in a final field, and injectMembers fetches from it and passes
 * the result to injectDateUtility.
 */
package com.velmetix.small_business.ui.incomes.add;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddIncomeOptionalValuesFragment_MembersInjector implements MembersInjector<AddIncomeOptionalValuesFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public AddIncomeOptionalValuesFragment_MembersInjector(
      Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<AddIncomeOptionalValuesFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new AddIncomeOptionalValuesFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(AddIncomeOptionalValuesFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  /**
   * The only write to the fragment's field happens here, directly, so dateUtility must be
   * reachable from this package. No null check is made.
   */
  public static void injectDateUtility(AddIncomeOptionalValuesFragment instance,
      DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
