/*
 * Declares the single injection method for an IncomesFragment.
 */
package com.velmetix.small_business.ui.incomes;

public interface IncomesFragment_GeneratedInjector {
  void injectIncomesFragment(IncomesFragment incomesFragment);
}
