/*
 * Exposes the RegisterCompanyViewModel KeyModule string as a Dagger Factory. get and the static
 * provide return KeyModule.provide() through Preconditions.checkNotNullFromProvides, which throws
 * a NullPointerException on null. create hands back one shared instance from InstanceHolder, built
 * when that class first loads.
 */
package com.velmetix.small_business.ui.register_company.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegisterCompanyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RegisterCompanyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RegisterCompanyViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final RegisterCompanyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RegisterCompanyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
