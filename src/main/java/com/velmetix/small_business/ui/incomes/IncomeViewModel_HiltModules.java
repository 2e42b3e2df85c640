/*
 * Registers IncomeViewModel with Hilt's view-model lookup. KeyModule adds the class name to the
 * key set, and BindsModule maps that same string to the IncomeViewModel binding as a ViewModel.
 */
package com.velmetix.small_business.ui.incomes;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class IncomeViewModel_HiltModules {
  private IncomeViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This string must match the StringKey on BindsModule exactly. A mismatch leaves the key
      // without a matching map entry.
      return "com.velmetix.small_business.ui.incomes.IncomeViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.incomes.IncomeViewModel")
    public abstract ViewModel binds(IncomeViewModel vm);
  }
}
