package com.velmetix.small_business.ui.todo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ToDoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ToDoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ToDoViewModel_HiltModules.KeyModule.provide());
  }

  // This nested holder is initialized on the first call to create, so the single instance is built
  // lazily and without explicit locking, per JVM class-initialization rules.
  private static final class InstanceHolder {
    private static final ToDoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ToDoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
