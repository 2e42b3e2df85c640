/*
 * Declares the method a component uses to inject an IncomeDetailsActivity.
 */
package com.velmetix.small_business.ui.incomes.details;

public interface IncomeDetailsActivity_GeneratedInjector {
  void injectIncomeDetailsActivity(IncomeDetailsActivity incomeDetailsActivity);
}
