package com.velmetix.small_business.ui.todo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ToDoViewModel_HiltModules {
  private ToDoViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // The key set entry here and the @StringKey in BindsModule use the same string; changing one
      // without the other leaves them out of step.
      return "com.velmetix.small_business.ui.todo.ToDoViewModel";
    }
  }

  @Module
  public abstract static class BindsModule {
    @Binds
    @HiltViewModelMap
    @IntoMap
    @StringKey("com.velmetix.small_business.ui.todo.ToDoViewModel")
    public abstract ViewModel binds(ToDoViewModel vm);
  }
}
