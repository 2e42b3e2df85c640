/*
 * Declares the method a component uses to inject a PaymentCrudActivity.
 */
package com.velmetix.small_business.ui.payments.activities;

public interface PaymentCrudActivity_GeneratedInjector {
  void injectPaymentCrudActivity(PaymentCrudActivity paymentCrudActivity);
}
