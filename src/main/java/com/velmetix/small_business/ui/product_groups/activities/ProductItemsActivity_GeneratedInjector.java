package com.velmetix.small_business.ui.product_groups.activities;

/**
 * Declares the method a component uses to inject a ProductItemsActivity.
 */
public interface ProductItemsActivity_GeneratedInjector {
  void injectProductItemsActivity(ProductItemsActivity productItemsActivity);
}
