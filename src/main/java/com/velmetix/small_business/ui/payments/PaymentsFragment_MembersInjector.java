/*
 * Sets the dateUtility field of a PaymentsFragment from a stored DateUtility provider. create
 * wraps the constructor. injectMembers fetches a value from the provider on each call and assigns
 * it through the static injectDateUtility.
 */
package com.velmetix.small_business.ui.payments;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentsFragment_MembersInjector implements MembersInjector<PaymentsFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public PaymentsFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<PaymentsFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new PaymentsFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(PaymentsFragment instance) {
    // A fresh get() call per injection leaves sharing of DateUtility to the provider's binding.
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(PaymentsFragment instance, DateUtility dateUtility) {
    // The fragment's field cannot be private, because it is written directly here.
    instance.dateUtility = dateUtility;
  }
}
