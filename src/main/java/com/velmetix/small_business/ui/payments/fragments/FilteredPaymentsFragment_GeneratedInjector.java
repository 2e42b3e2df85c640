/*
 * Declares the injection method for the fragments-package FilteredPaymentsFragment.
 */
package com.velmetix.small_business.ui.payments.fragments;

public interface FilteredPaymentsFragment_GeneratedInjector {
  void injectFilteredPaymentsFragment(FilteredPaymentsFragment filteredPaymentsFragment);
}
