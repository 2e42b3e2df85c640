/*
 * Writes a DateUtility into a BasePaymentsFragment's dateUtility field. The constructor or create
 * keeps the provider. injectMembers takes one value from that provider per call and assigns it
 * through the static injectDateUtility, which callers can also use with a value they already hold.
 */
package com.velmetix.small_business.ui.payments.fragments;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePaymentsFragment_MembersInjector implements MembersInjector<BasePaymentsFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public BasePaymentsFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<BasePaymentsFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new BasePaymentsFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(BasePaymentsFragment instance) {
    // One provider lookup per injected fragment instance.
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(BasePaymentsFragment instance, DateUtility dateUtility) {
    // A direct write, so the field must be visible from this package.
    instance.dateUtility = dateUtility;
  }
}
