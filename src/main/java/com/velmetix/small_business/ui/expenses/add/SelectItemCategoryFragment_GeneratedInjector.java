/*
 * Declares one method that injects dependencies into a SelectItemCategoryFragment.
 */
package com.velmetix.small_business.ui.expenses.add;

public interface SelectItemCategoryFragment_GeneratedInjector {
  void injectSelectItemCategoryFragment(SelectItemCategoryFragment selectItemCategoryFragment);
}
