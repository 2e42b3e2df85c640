/*
 * Declares two Dagger modules that register ProductGroupViewModel with Hilt's view model lookup.
 * KeyModule adds the class name to the key set, and BindsModule puts the view model into a map
 * under that same string.
 */
package com.velmetix.small_business.ui.product_groups.view_model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ProductGroupViewModel_HiltModules {
  private ProductGroupViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmetix.small_business.ui.product_groups.view_model.ProductGroupViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.product_groups.view_model.ProductGroupViewModel")
    public abstract ViewModel binds(ProductGroupViewModel viewModel);
  }
}
