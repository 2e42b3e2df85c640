/*
 * Declares the entry point that injects dependencies into a SplashActivity.
 */
package com.velmetix.small_business.ui.auth.splash;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
