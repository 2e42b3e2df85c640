/*
 * Supplies a DateUtility to the FilteredPaymentsFragment declared in the adapters package. The
 * fragments package has a class with the same simple name, and that class gets its own injector.
 * The constructor or create stores the provider, and injectMembers passes one provider value per
 * call to injectDateUtility.
 */
package com.velmetix.small_business.ui.payments.adapters;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilteredPaymentsFragment_MembersInjector implements MembersInjector<FilteredPaymentsFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public FilteredPaymentsFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<FilteredPaymentsFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new FilteredPaymentsFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(FilteredPaymentsFragment instance) {
    // get() runs on every injection, so the provider's scoping decides whether the instance is
    // shared.
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(FilteredPaymentsFragment instance, DateUtility dateUtility) {
    // Requires a non-private dateUtility field on the target class.
    instance.dateUtility = dateUtility;
  }
}
