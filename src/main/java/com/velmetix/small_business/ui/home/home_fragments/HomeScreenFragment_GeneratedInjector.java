/*
 * Declares one method that injects dependencies into a HomeScreenFragment instance.
 */
package com.velmetix.small_business.ui.home.home_fragments;

public interface HomeScreenFragment_GeneratedInjector {
  void injectHomeScreenFragment(HomeScreenFragment homeScreenFragment);
}
