/*
 * Creates IncomeRepository objects for Dagger: get() pulls an ApiHelper from the stored provider
 * and passes it to newInstance, which invokes the constructor. The factory holds only that
 * provider, so it caches nothing and each get() call returns a separate repository.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IncomeRepository_Factory implements Factory<IncomeRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public IncomeRepository_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public IncomeRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static IncomeRepository_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new IncomeRepository_Factory(apiHelperProvider);
  }

  public static IncomeRepository newInstance(ApiHelper apiHelper) {
    return new IncomeRepository(apiHelper);
  }
}
