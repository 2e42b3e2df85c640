package com.velmetix.small_business.ui.todo;

import com.velmetix.small_business.data.repository.ToDoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ToDoViewModel_Factory implements Factory<ToDoViewModel> {
  private final Provider<ToDoRepository> toDoRepositoryProvider;

  public ToDoViewModel_Factory(Provider<ToDoRepository> toDoRepositoryProvider) {
    this.toDoRepositoryProvider = toDoRepositoryProvider;
  }

  @Override
  public ToDoViewModel get() {
    // The provider is asked again on every call, and newInstance always uses new, so each get
    // returns a separate view model.
    return newInstance(toDoRepositoryProvider.get());
  }

  public static ToDoViewModel_Factory create(Provider<ToDoRepository> toDoRepositoryProvider) {
    return new ToDoViewModel_Factory(toDoRepositoryProvider);
  }

  public static ToDoViewModel newInstance(ToDoRepository toDoRepository) {
    return new ToDoViewModel(toDoRepository);
  }
}
