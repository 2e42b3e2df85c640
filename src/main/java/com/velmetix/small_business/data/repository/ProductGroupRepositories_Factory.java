/*
 * Builds ProductGroupRepositories objects for Dagger. create stores the ApiHelper provider, and
 * get() later resolves it and passes the result to newInstance, which calls the constructor.
 * Resolution waits until get(), and every call constructs a new object, since the factory keeps no
 * reference to earlier results.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductGroupRepositories_Factory implements Factory<ProductGroupRepositories> {
  private final Provider<ApiHelper> apiHelperProvider;

  public ProductGroupRepositories_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ProductGroupRepositories get() {
    return newInstance(apiHelperProvider.get());
  }

  public static ProductGroupRepositories_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new ProductGroupRepositories_Factory(apiHelperProvider);
  }

  public static ProductGroupRepositories newInstance(ApiHelper apiHelper) {
    return new ProductGroupRepositories(apiHelper);
  }
}
