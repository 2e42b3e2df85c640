/*
 * Builds ProductGroupViewModel objects for Dagger. The constructor keeps a provider of
 * ProductGroupRepositories, get() asks that provider for a value and passes it to newInstance, and
 * newInstance calls the view model constructor. create wraps a provider in a new factory.
 */
package com.velmetix.small_business.ui.product_groups.view_model;

import com.velmetix.small_business.data.repository.ProductGroupRepositories;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductGroupViewModel_Factory implements Factory<ProductGroupViewModel> {
  private final Provider<ProductGroupRepositories> productGroupRepositoriesProvider;

  public ProductGroupViewModel_Factory(
      Provider<ProductGroupRepositories> productGroupRepositoriesProvider) {
    this.productGroupRepositoriesProvider = productGroupRepositoriesProvider;
  }

  @Override
  public ProductGroupViewModel get() {
    // The provider is asked again on every call, so whether two view models share one repository
    // depends on how that provider is scoped.
    return newInstance(productGroupRepositoriesProvider.get());
  }

  public static ProductGroupViewModel_Factory create(
      Provider<ProductGroupRepositories> productGroupRepositoriesProvider) {
    return new ProductGroupViewModel_Factory(productGroupRepositoriesProvider);
  }

  public static ProductGroupViewModel newInstance(ProductGroupRepositories productGroupRepositories) {
    return new ProductGroupViewModel(productGroupRepositories);
  }
}
