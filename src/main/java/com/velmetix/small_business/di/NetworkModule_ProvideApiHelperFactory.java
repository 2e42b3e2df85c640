/*
 * Gets an ApiHelperImpl from its provider on each get call and passes it through NetworkModule's
 * provider method, which returns the same object typed as ApiHelper.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.api.ApiHelper;
import com.velmetix.small_business.data.api.ApiHelperImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ApiHelperImpl as the app's ApiHelper.
 */
public final class NetworkModule_ProvideApiHelperFactory implements Factory<ApiHelper> {
  private final Provider<ApiHelperImpl> apiHelperImplProvider;

  public NetworkModule_ProvideApiHelperFactory(Provider<ApiHelperImpl> apiHelperImplProvider) {
    this.apiHelperImplProvider = apiHelperImplProvider;
  }

  @Override
  public ApiHelper get() {
    return provideApiHelper(apiHelperImplProvider.get());
  }

  /**
   * The static create and provideApiHelper let the component either build this factory or call the
   * module directly.
   */
  public static NetworkModule_ProvideApiHelperFactory create(
      Provider<ApiHelperImpl> apiHelperImplProvider) {
    return new NetworkModule_ProvideApiHelperFactory(apiHelperImplProvider);
  }

  public static ApiHelper provideApiHelper(ApiHelperImpl apiHelperImpl) {
    // Throws a NullPointerException if the module hands back null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiHelper(apiHelperImpl));
  }
}
