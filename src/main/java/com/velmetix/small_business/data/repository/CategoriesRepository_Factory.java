/*
 * Produces CategoriesRepository instances for Dagger: get() asks the stored provider for an
 * ApiHelper and passes it to newInstance, which calls the constructor. Each call returns a fresh
 * repository, and no instance is cached here. The static create wraps a provider without resolving
 * it yet.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CategoriesRepository_Factory implements Factory<CategoriesRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public CategoriesRepository_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public CategoriesRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static CategoriesRepository_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new CategoriesRepository_Factory(apiHelperProvider);
  }

  public static CategoriesRepository newInstance(ApiHelper apiHelper) {
    return new CategoriesRepository(apiHelper);
  }
}
