/*
 * Supplies CompanyRegisterRepository objects to Dagger by resolving an ApiHelper inside get() and
 * handing it to the constructor through newInstance. The provider is read only when get() runs,
 * not when create builds the factory, so each call uses whatever ApiHelper the provider returns at
 * that moment.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CompanyRegisterRepository_Factory implements Factory<CompanyRegisterRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public CompanyRegisterRepository_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public CompanyRegisterRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static CompanyRegisterRepository_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new CompanyRegisterRepository_Factory(apiHelperProvider);
  }

  public static CompanyRegisterRepository newInstance(ApiHelper apiHelper) {
    return new CompanyRegisterRepository(apiHelper);
  }
}
