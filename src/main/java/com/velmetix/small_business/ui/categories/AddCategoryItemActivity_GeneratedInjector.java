/*
 * Declares the entry point that injects dependencies into an AddCategoryItemActivity.
 */
package com.velmetix.small_business.ui.categories;

public interface AddCategoryItemActivity_GeneratedInjector {
  void injectAddCategoryItemActivity(AddCategoryItemActivity addCategoryItemActivity);
}
