/*
 * Builds a CategoriesViewModel for the dependency graph: get() takes a CategoriesRepository from
 * its provider and passes it to newInstance, which calls the constructor. create wraps a provider
 * in a new factory, and newInstance also lets a caller that already holds a repository build the
 * view model without a provider.
 */
package com.velmetix.small_business.ui.categories;

import com.velmetix.small_business.data.repository.CategoriesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoriesViewModel_Factory implements Factory<CategoriesViewModel> {
  private final Provider<CategoriesRepository> categoriesRepositoryProvider;

  public CategoriesViewModel_Factory(
      Provider<CategoriesRepository> categoriesRepositoryProvider) {
    this.categoriesRepositoryProvider = categoriesRepositoryProvider;
  }

  @Override
  public CategoriesViewModel get() {
    return newInstance(categoriesRepositoryProvider.get());
  }

  public static CategoriesViewModel_Factory create(
      Provider<CategoriesRepository> categoriesRepositoryProvider) {
    return new CategoriesViewModel_Factory(categoriesRepositoryProvider);
  }

  public static CategoriesViewModel newInstance(CategoriesRepository categoriesRepository) {
    return new CategoriesViewModel(categoriesRepository);
  }
}
