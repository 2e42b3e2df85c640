/*
 * Builds ExpensesRepository instances on demand for Dagger, resolving an ApiHelper from the held
 * provider each time get() runs and passing it to the constructor via newInstance. No instance is
 * kept, so repeated get() calls return distinct repositories; newInstance also lets callers build
 * one directly.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExpensesRepository_Factory implements Factory<ExpensesRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public ExpensesRepository_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ExpensesRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static ExpensesRepository_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new ExpensesRepository_Factory(apiHelperProvider);
  }

  public static ExpensesRepository newInstance(ApiHelper apiHelper) {
    return new ExpensesRepository(apiHelper);
  }
}
