/*
 * Registers the PaymentViewModel declared in the viewmodel package with Hilt's ViewModel map and
 * key set. Its string key includes the package, so it does not collide with the same-named view
 * model registered from the payments package. BindsModule maps the key to the instance, and
 * KeyModule adds the identical key to the set.
 */
package com.velmetix.small_business.ui.payments.viewmodel;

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
   * The private constructor leaves this class as a container for its nested modules.
   */
  private PaymentViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel")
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
      // Kept equal to the @StringKey in BindsModule so both refer to one entry.
      return "com.velmetix.small_business.ui.payments.viewmodel.PaymentViewModel";
    }
  }
}
