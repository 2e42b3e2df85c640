/*
 * Declares the entry point that injects dependencies into a CategoryItemsActivity.
 */
package com.velmetix.small_business.ui.categories;

public interface CategoryItemsActivity_GeneratedInjector {
  void injectCategoryItemsActivity(CategoryItemsActivity categoryItemsActivity);
}
