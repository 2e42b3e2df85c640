/*
 * Creates AuthRepository objects for Dagger's constructor injection. get() resolves an ApiHelper
 * and a SessionManager from the two stored providers and passes them to newInstance, which calls
 * the constructor. Each get() makes a new repository, since this class keeps no instance between
 * calls.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;
import com.velmetix.small_business.data.pref.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AuthRepository_Factory(Provider<ApiHelper> apiHelperProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiHelperProvider = apiHelperProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AuthRepository get() {
    // Providers are read in constructor order, ApiHelper then SessionManager.
    return newInstance(apiHelperProvider.get(), sessionManagerProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ApiHelper> apiHelperProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AuthRepository_Factory(apiHelperProvider, sessionManagerProvider);
  }

  public static AuthRepository newInstance(ApiHelper apiHelper, SessionManager sessionManager) {
    return new AuthRepository(apiHelper, sessionManager);
  }
}
