/*
 * Declares the injection method for the adapters-package FilteredPaymentsFragment.
 */
package com.velmetix.small_business.ui.payments.adapters;

public interface FilteredPaymentsFragment_GeneratedInjector {
  void injectFilteredPaymentsFragment(FilteredPaymentsFragment filteredPaymentsFragment);
}
