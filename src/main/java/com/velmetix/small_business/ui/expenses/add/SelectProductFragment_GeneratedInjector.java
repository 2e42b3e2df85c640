/*
 * Declares one method through which a SelectProductFragment gets its dependencies injected.
 */
package com.velmetix.small_business.ui.expenses.add;

public interface SelectProductFragment_GeneratedInjector {
  void injectSelectProductFragment(SelectProductFragment selectProductFragment);
}
