/*
 * Supplies the ExpensesViewModel key string by calling KeyModule.provide and checking that the
 * result is not null.
 */
package com.velmetix.small_business.ui.expenses;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExpensesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExpensesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ExpensesViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder creates the single shared factory the first time create() touches it, so
   * every create() call returns that same object.
   */
  private static final class InstanceHolder {
    private static final ExpensesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExpensesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
