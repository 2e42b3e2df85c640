/*
 * Registers ExpensesViewModel with Hilt's view-model lookup. BindsModule adds the view model to a
 * ViewModel map under its fully qualified class name, and KeyModule adds that same name to the key
 * set. The lookup relies on the two strings being identical.
 */
package com.velmetix.small_business.ui.expenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ExpensesViewModel_HiltModules {
  private ExpensesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.expenses.ExpensesViewModel")
    public abstract ViewModel binds(ExpensesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmetix.small_business.ui.expenses.ExpensesViewModel";
    }
  }
}
