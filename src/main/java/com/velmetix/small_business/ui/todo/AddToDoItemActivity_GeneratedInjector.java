/*
 * Declares the hook through which a component injects dependencies into an AddToDoItemActivity
 * instance.
 */
package com.velmetix.small_business.ui.todo;

public interface AddToDoItemActivity_GeneratedInjector {
  void injectAddToDoItemActivity(AddToDoItemActivity instance);
}
