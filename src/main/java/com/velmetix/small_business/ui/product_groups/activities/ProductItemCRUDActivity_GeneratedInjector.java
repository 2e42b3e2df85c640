package com.velmetix.small_business.ui.product_groups.activities;

/**
 * Declares the method a component uses to inject a ProductItemCRUDActivity.
 */
public interface ProductItemCRUDActivity_GeneratedInjector {
  void injectProductItemCRUDActivity(ProductItemCRUDActivity productItemCRUDActivity);
}
