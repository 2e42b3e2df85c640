/*
 * Builds an ExpensesViewModel from three repositories: get() takes an expenses, a categories and a
 * products repository from their providers and passes them to newInstance, which calls the
 * constructor. create only wraps the three providers in a new factory. No view model is kept, so
 * each get() builds a new one.
 */
package com.velmetix.small_business.ui.expenses;

import com.velmetix.small_business.data.repository.CategoriesRepository;
import com.velmetix.small_business.data.repository.ExpensesRepository;
import com.velmetix.small_business.data.repository.ProductsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExpensesViewModel_Factory implements Factory<ExpensesViewModel> {
  private final Provider<ExpensesRepository> expensesRepositoryProvider;

  private final Provider<CategoriesRepository> categoriesRepositoryProvider;

  private final Provider<ProductsRepository> productsRepositoryProvider;

  public ExpensesViewModel_Factory(Provider<ExpensesRepository> expensesRepositoryProvider,
      Provider<CategoriesRepository> categoriesRepositoryProvider,
      Provider<ProductsRepository> productsRepositoryProvider) {
    this.expensesRepositoryProvider = expensesRepositoryProvider;
    this.categoriesRepositoryProvider = categoriesRepositoryProvider;
    this.productsRepositoryProvider = productsRepositoryProvider;
  }

  @Override
  public ExpensesViewModel get() {
    // Each call asks all three providers again, so whether repositories are shared between view
    // models depends on the providers' scopes.
    return newInstance(expensesRepositoryProvider.get(), categoriesRepositoryProvider.get(), productsRepositoryProvider.get());
  }

  public static ExpensesViewModel_Factory create(
      Provider<ExpensesRepository> expensesRepositoryProvider,
      Provider<CategoriesRepository> categoriesRepositoryProvider,
      Provider<ProductsRepository> productsRepositoryProvider) {
    return new ExpensesViewModel_Factory(expensesRepositoryProvider, categoriesRepositoryProvider, productsRepositoryProvider);
  }

  /**
   * Static, so code that already holds the three repositories can build the view model without
   * providers.
   */
  public static ExpensesViewModel newInstance(ExpensesRepository expensesRepository,
      CategoriesRepository categoriesRepository, ProductsRepository productsRepository) {
    return new ExpensesViewModel(expensesRepository, categoriesRepository, productsRepository);
  }
}
