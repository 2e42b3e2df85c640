/*
 * Supplies a DateUtility to the dependency graph: each get() takes a SessionManager from its
 * provider and passes it to UtilsModule's provideDateUtility.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.pref.SessionManager;
import com.velmetix.small_business.utils.DateUtility;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsModule_ProvideDateUtilityFactory implements Factory<DateUtility> {
  private final Provider<SessionManager> sessionManagerProvider;

  public UtilsModule_ProvideDateUtilityFactory(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public DateUtility get() {
    return provideDateUtility(sessionManagerProvider.get());
  }

  public static UtilsModule_ProvideDateUtilityFactory create(
      Provider<SessionManager> sessionManagerProvider) {
    return new UtilsModule_ProvideDateUtilityFactory(sessionManagerProvider);
  }

  public static DateUtility provideDateUtility(SessionManager sessionManager) {
    // Preconditions.checkNotNullFromProvides throws if the module method returns null, so a null
    // never reaches a caller.
    return Preconditions.checkNotNullFromProvides(UtilsModule.INSTANCE.provideDateUtility(sessionManager));
  }
}
