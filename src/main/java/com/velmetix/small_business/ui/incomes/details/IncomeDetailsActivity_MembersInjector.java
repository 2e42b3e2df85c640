/*
 * Fills the dateUtility field of an IncomeDetailsActivity from a DateUtility provider held by this
 * injector. The constructor or create stores the provider. Each injectMembers call then asks it
 * for a value and passes that value to the static injectDateUtility.
 */
package com.velmetix.small_business.ui.incomes.details;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomeDetailsActivity_MembersInjector implements MembersInjector<IncomeDetailsActivity> {
  private final Provider<DateUtility> dateUtilityProvider;

  public IncomeDetailsActivity_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<IncomeDetailsActivity> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new IncomeDetailsActivity_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(IncomeDetailsActivity instance) {
    // Calling get() on every injection means the provider's binding decides whether activities
    // share one DateUtility.
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(IncomeDetailsActivity instance, DateUtility dateUtility) {
    // This direct assignment from another class requires the activity field to be at least
    // package-visible.
    instance.dateUtility = dateUtility;
  }
}
