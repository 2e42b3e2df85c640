package com.velmetix.small_business.data.repository;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ToDoRepository_Factory implements Factory<ToDoRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  public ToDoRepository_Factory(Provider<ApiHelper> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ToDoRepository get() {
    // Nothing is cached, so each call resolves ApiHelper and builds a new repository.
    return newInstance(apiHelperProvider.get());
  }

  public static ToDoRepository_Factory create(Provider<ApiHelper> apiHelperProvider) {
    return new ToDoRepository_Factory(apiHelperProvider);
  }

  public static ToDoRepository newInstance(ApiHelper apiHelper) {
    return new ToDoRepository(apiHelper);
  }
}
