/*
 * Supplies CompanyRegisterRepository through
 * RepositoryModule.INSTANCE.provideRegisterCompanyRepository, handing it the ApiHelper that get()
 * resolves from the stored provider. CompanyRegisterRepository_Factory calls the constructor
 * directly, while here the module method builds the object. Preconditions.checkNotNullFromProvides
 * turns a null result into an exception.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.api.ApiHelper;
import com.velmetix.small_business.data.repository.CompanyRegisterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoryModule_ProvideRegisterCompanyRepositoryFactory implements Factory<CompanyRegisterRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public RepositoryModule_ProvideRegisterCompanyRepositoryFactory(
      Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public CompanyRegisterRepository get() {
    return provideRegisterCompanyRepository(apiHelperProvider.get());
  }

  public static RepositoryModule_ProvideRegisterCompanyRepositoryFactory create(
      Provider<ApiHelper> apiHelperProvider) {
    return new RepositoryModule_ProvideRegisterCompanyRepositoryFactory(apiHelperProvider);
  }

  // Static path for code that already has an ApiHelper, applying the same non-null check as get().
  public static CompanyRegisterRepository provideRegisterCompanyRepository(ApiHelper apiHelper) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideRegisterCompanyRepository(apiHelper));
  }
}
