/*
 * Declares the method a component uses to inject a PaymentsFragment.
 */
package com.velmetix.small_business.ui.payments;

public interface PaymentsFragment_GeneratedInjector {
  void injectPaymentsFragment(PaymentsFragment paymentsFragment);
}
