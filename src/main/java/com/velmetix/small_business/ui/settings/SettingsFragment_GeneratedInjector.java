/*
 * Lets a Dagger component inject dependencies into an existing SettingsFragment.
 */
package com.velmetix.small_business.ui.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
