/*
 * Declares two Dagger modules that register StatsViewModel with Hilt's view model lookup.
 * KeyModule adds the class name to the key set, and BindsModule binds the view model into a map
 * under that string.
 */
package com.velmetix.small_business.ui.stats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatsViewModel_HiltModules {
  private StatsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmetix.small_business.ui.stats.StatsViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.stats.StatsViewModel")
    public abstract ViewModel binds(StatsViewModel viewModel);
  }
}
