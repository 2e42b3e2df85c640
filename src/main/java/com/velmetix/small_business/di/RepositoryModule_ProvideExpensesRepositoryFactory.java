/*
 * Obtains ExpensesRepository from RepositoryModule.INSTANCE.provideExpensesRepository, feeding it
 * an ApiHelper resolved from the stored provider each time get() runs. The module's result must be
 * non-null: Preconditions.checkNotNullFromProvides throws instead of letting a null repository
 * through. Whether repeated calls share an object depends on the module method, not on this
 * factory.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.api.ApiHelper;
import com.velmetix.small_business.data.repository.ExpensesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoryModule_ProvideExpensesRepositoryFactory implements Factory<ExpensesRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public RepositoryModule_ProvideExpensesRepositoryFactory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ExpensesRepository get() {
    // ApiHelper is resolved here, at get() time, not when create builds the factory.
    return provideExpensesRepository(apiHelperProvider.get());
  }

  public static RepositoryModule_ProvideExpensesRepositoryFactory create(
      Provider<ApiHelper> apiHelperProvider) {
    return new RepositoryModule_ProvideExpensesRepositoryFactory(apiHelperProvider);
  }

  public static ExpensesRepository provideExpensesRepository(ApiHelper apiHelper) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideExpensesRepository(apiHelper));
  }
}
