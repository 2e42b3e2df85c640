/*
 * Declares the entry point that injects dependencies into an AddCategoryActivity.
 */
package com.velmetix.small_business.ui.categories;

public interface AddCategoryActivity_GeneratedInjector {
  void injectAddCategoryActivity(AddCategoryActivity addCategoryActivity);
}
