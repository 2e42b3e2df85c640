/*
 * Declares a single method for injecting an AddExpensesWizardActivity's dependencies.
 */
package com.velmetix.small_business.ui.expenses.add;

public interface AddExpensesWizardActivity_GeneratedInjector {
  void injectAddExpensesWizardActivity(AddExpensesWizardActivity addExpensesWizardActivity);
}
