/*
 * Fills the dateUtility field of a RegisterCompanyActivity that already exists. injectMembers
 * takes a value from the stored provider and hands it to the static injectDateUtility, which
 * assigns the field directly.
 */
package com.velmetix.small_business.ui.register_company.activities;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterCompanyActivity_MembersInjector implements MembersInjector<RegisterCompanyActivity> {
  private final Provider<DateUtility> dateUtilityProvider;

  public RegisterCompanyActivity_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<RegisterCompanyActivity> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new RegisterCompanyActivity_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(RegisterCompanyActivity instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(RegisterCompanyActivity instance, DateUtility dateUtility) {
    // This writes the field directly, so dateUtility must not be private and must be reachable
    // from this package.
    instance.dateUtility = dateUtility;
  }
}
