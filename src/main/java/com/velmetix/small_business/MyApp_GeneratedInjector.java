/*
 * Declares the one member-injection method that SingletonC implements for MyApp.
 */
package com.velmetix.small_business;

public interface MyApp_GeneratedInjector {
  void injectMyApp(MyApp myApplication);
}
