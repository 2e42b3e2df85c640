/*
 * Fills the sessionManager field of a SettingsFragment that already exists. injectMembers takes a
 * value from the stored provider and passes it to the static injectSessionManager, which assigns
 * the field directly.
 */
package com.velmetix.small_business.ui.settings;

import com.velmetix.small_business.data.pref.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<SessionManager> sessionManagerProvider;

  public SettingsFragment_MembersInjector(Provider<SessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<SessionManager> sessionManagerProvider) {
    return new SettingsFragment_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(SettingsFragment instance,
      SessionManager sessionManager) {
    // This writes the field directly, so sessionManager must not be private and must be reachable
    // from this package.
    instance.sessionManager = sessionManager;
  }
}
