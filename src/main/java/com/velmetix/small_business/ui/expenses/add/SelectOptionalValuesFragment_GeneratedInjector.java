/*
 * Declares the single injection method for a SelectOptionalValuesFragment instance.
 */
package com.velmetix.small_business.ui.expenses.add;

public interface SelectOptionalValuesFragment_GeneratedInjector {
  void injectSelectOptionalValuesFragment(SelectOptionalValuesFragment selectOptionalValuesFragment);
}
