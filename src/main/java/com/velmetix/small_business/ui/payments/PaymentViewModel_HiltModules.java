/*
 * Registers PaymentViewModel from this package with Hilt's ViewModel machinery under its fully
 * qualified class name as a string key. BindsModule puts the view model into the map keyed by that
 * string. KeyModule contributes the same string to the key set, so the two literals are kept
 * identical.
 */
package com.velmetix.small_business.ui.payments;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PaymentViewModel_HiltModules {
  /**
   * The private constructor keeps this class as a holder for the nested modules only.
   */
  private PaymentViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.payments.PaymentViewModel")
    public abstract ViewModel binds(PaymentViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the @StringKey above so the key set and the map refer to the same entry.
      return "com.velmetix.small_business.ui.payments.PaymentViewModel";
    }
  }
}
