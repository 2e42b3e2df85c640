/*
 * Declares the method a component uses to inject a PaymentOpeningBalanceFragment.
 */
package com.velmetix.small_business.ui.payments.fragments;

public interface PaymentOpeningBalanceFragment_GeneratedInjector {
  void injectPaymentOpeningBalanceFragment(
      PaymentOpeningBalanceFragment paymentOpeningBalanceFragment);
}
