/*
 * Builds StatsViewModel objects for Dagger from two repository providers. The constructor stores
 * both providers, get() asks each of them for a value and passes the pair to newInstance, and
 * newInstance calls the StatsViewModel constructor. create wraps the two providers in a new
 * factory.
 */
package com.velmetix.small_business.ui.stats;

import com.velmetix.small_business.data.repository.CategoriesRepository;
import com.velmetix.small_business.data.repository.ExpensesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<ExpensesRepository> expensesRepositoryProvider;

  private final Provider<CategoriesRepository> categoriesRepositoryProvider;

  public StatsViewModel_Factory(Provider<ExpensesRepository> expensesRepositoryProvider,
      Provider<CategoriesRepository> categoriesRepositoryProvider) {
    this.expensesRepositoryProvider = expensesRepositoryProvider;
    this.categoriesRepositoryProvider = categoriesRepositoryProvider;
  }

  @Override
  public StatsViewModel get() {
    // The expenses repository is asked for first, then the categories repository. newInstance
    // takes them in that same order, so swapping either side would break the constructor call.
    // Both providers are asked again on every get.
    return newInstance(expensesRepositoryProvider.get(), categoriesRepositoryProvider.get());
  }

  public static StatsViewModel_Factory create(
      Provider<ExpensesRepository> expensesRepositoryProvider,
      Provider<CategoriesRepository> categoriesRepositoryProvider) {
    return new StatsViewModel_Factory(expensesRepositoryProvider, categoriesRepositoryProvider);
  }

  public static StatsViewModel newInstance(ExpensesRepository expensesRepository,
      CategoriesRepository categoriesRepository) {
    return new StatsViewModel(expensesRepository, categoriesRepository);
  }
}
