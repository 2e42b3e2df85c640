/*
 * Sets the dateUtility field on an AddEditExpensesActivity through Dagger's MembersInjector
 * contract. create wraps a DateUtility provider, and injectMembers takes one value from it and
 * hands it to the static injectDateUtility, which performs the write.
 */
package com.velmetix.small_business.ui.expenses.add;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddEditExpensesActivity_MembersInjector implements MembersInjector<AddEditExpensesActivity> {
  private final Provider<DateUtility> dateUtilityProvider;

  public AddEditExpensesActivity_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<AddEditExpensesActivity> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new AddEditExpensesActivity_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(AddEditExpensesActivity instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  /**
   * Assigns the field directly, so dateUtility on the activity must stay non-private and visible
   * from this package.
   */
  public static void injectDateUtility(AddEditExpensesActivity instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
