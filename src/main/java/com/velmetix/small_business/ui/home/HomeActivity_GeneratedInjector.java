/*
 * Declares the single method used to inject a HomeActivity's dependencies.
 */
package com.velmetix.small_business.ui.home;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
