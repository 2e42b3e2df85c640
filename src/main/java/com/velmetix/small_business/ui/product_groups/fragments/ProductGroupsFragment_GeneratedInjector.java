package com.velmetix.small_business.ui.product_groups.fragments;

/**
 * Declares the method a component uses to inject a ProductGroupsFragment.
 */
public interface ProductGroupsFragment_GeneratedInjector {
  void injectProductGroupsFragment(ProductGroupsFragment productGroupsFragment);
}
