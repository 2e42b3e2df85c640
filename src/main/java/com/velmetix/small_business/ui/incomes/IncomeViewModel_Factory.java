/*
 * Builds IncomeViewModel instances for Dagger. get asks the repository provider for an
 * IncomeRepository on every call and passes it to newInstance, which invokes the constructor.
 * create only wraps the provider, so no repository is fetched until get runs.
 */
package com.velmetix.small_business.ui.incomes;

import com.velmetix.small_business.data.repository.IncomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IncomeViewModel_Factory implements Factory<IncomeViewModel> {
  private final Provider<IncomeRepository> incomeRepositoryProvider;

  public IncomeViewModel_Factory(Provider<IncomeRepository> incomeRepositoryProvider) {
    this.incomeRepositoryProvider = incomeRepositoryProvider;
  }

  @Override
  public IncomeViewModel get() {
    return newInstance(incomeRepositoryProvider.get());
  }

  public static IncomeViewModel_Factory create(Provider<IncomeRepository> incomeRepositoryProvider) {
    return new IncomeViewModel_Factory(incomeRepositoryProvider);
  }

  public static IncomeViewModel newInstance(IncomeRepository incomeRepository) {
    return new IncomeViewModel(incomeRepository);
  }
}
