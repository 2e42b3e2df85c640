/*
 * Produces a SessionManager for the Dagger graph by taking a Context from its provider and passing
 * it to DbModule's provideSessionManager.
 */
package com.velmetix.small_business.di;

import android.content.Context;

import com.velmetix.small_business.data.pref.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the SessionManager built on the application context. This factory keeps no instance;
 * the component scopes it as a singleton.
 */
public final class DbModule_ProvideSessionManagerFactory implements Factory<SessionManager> {
  private final Provider<Context> contextProvider;

  public DbModule_ProvideSessionManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManager get() {
    // Fetches the Context again on every call and delegates to the static method.
    return provideSessionManager(contextProvider.get());
  }

  /**
   * The static create lets the component build the factory from its Context provider.
   */
  public static DbModule_ProvideSessionManagerFactory create(Provider<Context> contextProvider) {
    return new DbModule_ProvideSessionManagerFactory(contextProvider);
  }

  public static SessionManager provideSessionManager(Context context) {
    // Throws a NullPointerException if the module returns null, rather than letting null into the
    // graph.
    return Preconditions.checkNotNullFromProvides(DbModule.INSTANCE.provideSessionManager(context));
  }
}
