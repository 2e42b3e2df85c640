/*
 * Fills a CompanyLoginActivity's injectable field: injectMembers takes a SessionManager from the
 * provider and assigns it through injectSessionManager.
 */
package com.velmetix.small_business.ui.auth.company_login;

import com.velmetix.small_business.data.pref.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompanyLoginActivity_MembersInjector implements MembersInjector<CompanyLoginActivity> {
  private final Provider<SessionManager> sessionManagerProvider;

  public CompanyLoginActivity_MembersInjector(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<CompanyLoginActivity> create(
      Provider<SessionManager> sessionManagerProvider) {
    return new CompanyLoginActivity_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(CompanyLoginActivity instance) {
    // The provider is asked again on each injection, so whether activities share one
    // SessionManager depends on the provider's scope.
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(CompanyLoginActivity instance,
      SessionManager sessionManager) {
    // The field is written directly, so sessionManager cannot be private.
    instance.sessionManager = sessionManager;
  }
}
