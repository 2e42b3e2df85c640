/*
 * Declares the single method that injects dependencies into an AddIncomeOptionalValuesFragment
 * instance.
 */
package com.velmetix.small_business.ui.incomes.add;

public interface AddIncomeOptionalValuesFragment_GeneratedInjector {
  void injectAddIncomeOptionalValuesFragment(
      AddIncomeOptionalValuesFragment addIncomeOptionalValuesFragment);
}
