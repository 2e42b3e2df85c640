/*
 * Gets ProductsRepository from RepositoryModule.INSTANCE.provideProductsRepository, passing the
 * ApiHelper that get() resolves from the held provider. A null return from the module is rejected
 * by Preconditions.checkNotNullFromProvides with an exception. The factory keeps only the provider
 * and caches no repository itself.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.api.ApiHelper;
import com.velmetix.small_business.data.repository.ProductsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoryModule_ProvideProductsRepositoryFactory implements Factory<ProductsRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public RepositoryModule_ProvideProductsRepositoryFactory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ProductsRepository get() {
    return provideProductsRepository(apiHelperProvider.get());
  }

  public static RepositoryModule_ProvideProductsRepositoryFactory create(
      Provider<ApiHelper> apiHelperProvider) {
    return new RepositoryModule_ProvideProductsRepositoryFactory(apiHelperProvider);
  }

  // Static variant for callers that already hold an ApiHelper, with the same null check as get().
  public static ProductsRepository provideProductsRepository(ApiHelper apiHelper) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideProductsRepository(apiHelper));
  }
}
