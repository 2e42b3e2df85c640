/*
 * Exposes the KeyModule string as a Dagger Factory. get and the static provide both return
 * KeyModule.provide() through Preconditions.checkNotNullFromProvides, which throws a
 * NullPointerException if it returned null. create returns one shared instance from
 * InstanceHolder, built the first time that nested class is loaded.
 */
package com.velmetix.small_business.ui.product_groups.view_model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProductGroupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ProductGroupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProductGroupViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ProductGroupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProductGroupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
