/*
 * Supplies CategoriesRepository by delegating to
 * RepositoryModule.INSTANCE.provideCategoriesRepository with an ApiHelper resolved from the held
 * provider in get(). CategoriesRepository_Factory calls the constructor, while this path lets the
 * module decide how the repository is built. Preconditions.checkNotNullFromProvides turns a null
 * result into an exception.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.api.ApiHelper;
import com.velmetix.small_business.data.repository.CategoriesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoryModule_ProvideCategoriesRepositoryFactory implements Factory<CategoriesRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public RepositoryModule_ProvideCategoriesRepositoryFactory(
      Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public CategoriesRepository get() {
    return provideCategoriesRepository(apiHelperProvider.get());
  }

  public static RepositoryModule_ProvideCategoriesRepositoryFactory create(
      Provider<ApiHelper> apiHelperProvider) {
    return new RepositoryModule_ProvideCategoriesRepositoryFactory(apiHelperProvider);
  }

  // Static form for callers whose ApiHelper is already resolved; it applies the same null check as
  // get().
  public static CategoriesRepository provideCategoriesRepository(ApiHelper apiHelper) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideCategoriesRepository(apiHelper));
  }
}
