/*
 * Provides PaymentRepository instances to Dagger. At each get() call it resolves an ApiHelper
 * through the held provider and constructs the repository with it in newInstance. Nothing is
 * cached in the factory, so two get() calls give two different repositories.
 */
package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PaymentRepository_Factory implements Factory<PaymentRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public PaymentRepository_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public PaymentRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static PaymentRepository_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new PaymentRepository_Factory(apiHelperProvider);
  }

  public static PaymentRepository newInstance(ApiHelper apiHelper) {
    return new PaymentRepository(apiHelper);
  }
}
