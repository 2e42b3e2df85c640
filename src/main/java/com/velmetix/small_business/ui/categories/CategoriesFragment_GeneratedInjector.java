/*
 * Declares the entry point that injects dependencies into a CategoriesFragment.
 */
package com.velmetix.small_business.ui.categories;

public interface CategoriesFragment_GeneratedInjector {
  void injectCategoriesFragment(CategoriesFragment categoriesFragment);
}
