/*
 * Builds DomainInterceptor objects for Dagger: get() resolves a SessionManager from the stored
 * provider and passes it to the constructor through newInstance. Each get() call yields a new
 * interceptor, because the factory keeps nothing but the provider; create and newInstance let
 * wiring code build the factory or the object directly.
 */
package com.velmetix.small_business.data.api.interceptors;

import com.velmetix.small_business.data.pref.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DomainInterceptor_Factory implements Factory<DomainInterceptor> {
  private final Provider<SessionManager> sessionManagerProvider;

  public DomainInterceptor_Factory(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public DomainInterceptor get() {
    return newInstance(sessionManagerProvider.get());
  }

  public static DomainInterceptor_Factory create(
      Provider<SessionManager> sessionManagerProvider) {
    return new DomainInterceptor_Factory(sessionManagerProvider);
  }

  public static DomainInterceptor newInstance(SessionManager sessionManager) {
    return new DomainInterceptor(sessionManager);
  }
}
