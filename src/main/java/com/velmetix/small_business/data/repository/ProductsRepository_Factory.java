/*
 * Supplies ProductsRepository instances to Dagger: get() asks the held provider for an ApiHelper
 * and hands it to the constructor through newInstance. The factory stores nothing but that
 * provider, so each get() produces a distinct repository. newInstance can be called directly when
 * an ApiHelper is already at hand.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductsRepository_Factory implements Factory<ProductsRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public ProductsRepository_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ProductsRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static ProductsRepository_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new ProductsRepository_Factory(apiHelperProvider);
  }

  public static ProductsRepository newInstance(ApiHelper apiHelper) {
    return new ProductsRepository(apiHelper);
  }
}
