/*
 * Declares two Dagger modules that register RegisterCompanyViewModel with Hilt's view model
 * lookup. KeyModule adds the class name to the key set, and BindsModule places the view model into
 * a map under that same string.
 */
package com.velmetix.small_business.ui.register_company.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RegisterCompanyViewModel_HiltModules {
  private RegisterCompanyViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmetix.small_business.ui.register_company.viewmodel.RegisterCompanyViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.register_company.viewmodel.RegisterCompanyViewModel")
    public abstract ViewModel binds(RegisterCompanyViewModel viewModel);
  }
}
