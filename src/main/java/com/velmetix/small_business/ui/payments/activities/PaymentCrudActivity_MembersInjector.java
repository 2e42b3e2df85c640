/*
 * Injects two fields of a PaymentCrudActivity, dateUtility and sessionManager, from two providers
 * stored by the constructor or create. injectMembers fetches one value from each provider and
 * assigns them through two static setters. Those setters can also be called on their own to set a
 * single field.
 */
package com.velmetix.small_business.ui.payments.activities;

import com.velmetix.small_business.data.pref.SessionManager;
import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentCrudActivity_MembersInjector implements MembersInjector<PaymentCrudActivity> {
  private final Provider<DateUtility> dateUtilityProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * The argument order, DateUtility first and SessionManager second, must match at every caller of
   * this constructor and of create.
   */
  public PaymentCrudActivity_MembersInjector(Provider<DateUtility> dateUtilityProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<PaymentCrudActivity> create(
      Provider<DateUtility> dateUtilityProvider, Provider<SessionManager> sessionManagerProvider) {
    return new PaymentCrudActivity_MembersInjector(dateUtilityProvider, sessionManagerProvider);
  }

  @Override
  public void injectMembers(PaymentCrudActivity instance) {
    // Fields are assigned in this order. If the SessionManager provider throws, dateUtility is
    // already set and sessionManager stays unset.
    injectDateUtility(instance, dateUtilityProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectDateUtility(PaymentCrudActivity instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }

  public static void injectSessionManager(PaymentCrudActivity instance,
      SessionManager sessionManager) {
    // Plain field write with no null check, so a null from the provider is stored as is.
    instance.sessionManager = sessionManager;
  }
}
