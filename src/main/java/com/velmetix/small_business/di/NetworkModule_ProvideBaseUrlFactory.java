/*
 * Supplies the base URL String for Dagger by resolving an Android Context from its provider and
 * passing it to NetworkModule.INSTANCE.provideBaseUrl. The result goes through
 * Preconditions.checkNotNullFromProvides, so a null URL fails with an exception here instead of
 * reaching any consumer of the String.
 */
package com.velmetix.small_business.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideBaseUrlFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideBaseUrlFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // The Context is resolved again on every call to get().
    return provideBaseUrl(contextProvider.get());
  }

  public static NetworkModule_ProvideBaseUrlFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvideBaseUrlFactory(contextProvider);
  }

  public static String provideBaseUrl(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBaseUrl(context));
  }
}
