/*
 * Exposes one injection method that takes a SelectCategoryFragment instance.
 */
package com.velmetix.small_business.ui.expenses.add;

public interface SelectCategoryFragment_GeneratedInjector {
  void injectSelectCategoryFragment(SelectCategoryFragment selectCategoryFragment);
}
