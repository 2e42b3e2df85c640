/*
 * Builds DateUtility objects from a SessionManager. get asks the held provider for a
 * SessionManager and passes it to newInstance, which calls the DateUtility constructor, so every
 * get returns a new object.
 */
package com.velmetix.small_business.utils;

import com.velmetix.small_business.data.pref.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DateUtility_Factory implements Factory<DateUtility> {
  private final Provider<SessionManager> sessionManagerProvider;

  public DateUtility_Factory(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public DateUtility get() {
    return newInstance(sessionManagerProvider.get());
  }

  public static DateUtility_Factory create(Provider<SessionManager> sessionManagerProvider) {
    return new DateUtility_Factory(sessionManagerProvider);
  }

  // Usable directly when a SessionManager is already in hand, with no provider involved.
  public static DateUtility newInstance(SessionManager sessionManager) {
    return new DateUtility(sessionManager);
  }
}
