/*
 * Declares the hook through which a component injects dependencies into a NewToDoFragment
 * instance.
 */
package com.velmetix.small_business.ui.todo;

public interface NewToDoFragment_GeneratedInjector {
  void injectNewToDoFragment(NewToDoFragment instance);
}
